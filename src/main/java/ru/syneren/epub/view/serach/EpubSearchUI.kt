/*
 * Builds a search panel with Anko: a top bar with a back button, a text field and a clear icon,
 * then a divider and a list of results. Every edit of the text field calls search, which empties
 * the adapter and starts the executor with a callback that appends each result to the adapter.
 * Empty text stops the executor instead. createView must run before isShowed or search is used,
 * because it assigns the lateinit views they read.
 */
package ru.syneren.epub.view.serach

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.sdk15.listeners.textChangedListener
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ru.syneren.epub.R
import ru.syneren.epub.entities.search.SearchResult

class EpubSearchUI(
        private val searchExecutor: SearchExecutor,
        onSearchResultClick: (SearchResult) -> Unit,
        private val onBackClick: () -> Unit
) : AnkoComponent<ViewGroup> {

    /**
     * Created once with the click callback, so it exists before createView and is the same adapter
     * the RecyclerView is given.
     */
    private val searchAdapter: SearchAdapter = SearchAdapter(onSearchResultClick)

    /**
     * All three views are assigned only inside createView; touching isShowed or search earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var rootView: ViewGroup
    private lateinit var searchEdit: EditText
    private lateinit var crossView: View

    /**
     * Reading gives true only for VISIBLE; the setter uses GONE, so a hidden panel also frees its
     * layout space.
     */
    var isShowed: Boolean
        get() = rootView.visibility == View.VISIBLE
        set(showed) {
        rootView.visibility = if (showed) View.VISIBLE else View.GONE
        if (showed) {
            // Focus goes to the text field first so the forced keyboard types into it.
            searchEdit.requestFocus()
            with(rootView.context) { inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0) }
        } else {
            // Hiding needs the window token of a view in the panel; the text field's token is
            // used.
            with(rootView.context) { inputMethodManager.hideSoftInputFromWindow(searchEdit.windowToken, 0) }
        }
    }

    /**
     * Typing "a" then "ab" calls this twice; the second call clears the results of "a" before
     * starting the executor for "ab".
     */
    fun search(text: String) {
        if (text.isNotEmpty()) {
            // The clear icon is shown only while there is text to clear.
            crossView.visibility = View.VISIBLE
            searchAdapter.clear()
            searchExecutor.start(text) {
                searchAdapter.add(it)
            }
        } else {
            // INVISIBLE keeps the icon's space, so the text field's width does not change as text
            // appears or disappears.
            crossView.visibility = View.INVISIBLE
            // Unlike the non-empty branch, which restarts the executor, empty text only stops it
            // and leaves the list empty.
            searchExecutor.cancel()
            searchAdapter.clear()
        }
    }

    override fun createView(ui: AnkoContext<ViewGroup>): ViewGroup = with(ui) {

        rootView = frameLayout {
            backgroundResource = R.color.epubColorPrimary

            verticalLayout {

                linearLayout {
                    backgroundColor = Color.WHITE

                    frameLayout {

                        imageView {
                            adjustViewBounds = true
                            scaleType = ImageView.ScaleType.FIT_XY
                            imageResource = R.drawable.ic_back_epub
                        }.lparams {
                            margin = dimen(R.dimen.toolbarButtonPaddding)
                            width = dip(29)
                            height = dimen(R.dimen.toolbarButtonSize)
                        }

                        // The listener is on the whole frame, not only the image, so the full
                        // toolbarSize square reacts to taps.
                        onClick { onBackClick() }

                    }.lparams {
                        width = dimen(R.dimen.toolbarSize)
                        height = dimen(R.dimen.toolbarSize)
                    }

                    editText {
                        hintResource = R.string.searchEditHint
                        background = null

                        textChangedListener {
                            // The text may arrive as null; it becomes an empty string and so takes
                            // the cancel branch of search.
                            onTextChanged { text, _, _, _ ->
                                search(text?.toString() ?: "")
                            }
                        }

                    }.lparams(wrapContent, wrapContent) {
                        // Weight 1 lets the field take the width left between the two fixed-size
                        // frames beside it.
                        weight = 1f
                        width = matchParent
                        height = dimen(R.dimen.toolbarSize)
                    }.also { searchEdit = it }

                    frameLayout {
                        imageView {
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                            imageResource = R.drawable.ic_clear_search
                        }.lparams {
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            rightMargin = dip(15)
                            width = dip(18)
                            height = dimen(R.dimen.toolbarButtonSize)
                        }

                        // Setting empty text fires onTextChanged, which calls search with an empty
                        // string, hiding this icon, cancelling the executor and clearing the list.
                        onClick { searchEdit.setText("") }

                    }.lparams {
                        gravity = Gravity.END
                        width = dimen(R.dimen.toolbarSize)
                        height = dimen(R.dimen.toolbarSize)
                    }.also { crossView = it }

                }.lparams(wrapContent, wrapContent) {
                    width = matchParent
                    height = wrapContent
                }

                view {
                    backgroundResource = R.color.epubDivider
                }.lparams {
                    width = matchParent
                    // A plain 1 here is one pixel, not converted with dip.
                    height = 1
                }

                recyclerView {
                    // The list shows whatever search adds to this shared adapter.
                    adapter = searchAdapter
                    layoutManager = LinearLayoutManager(context)
                }.lparams {
                    width = matchParent
                    height = matchParent
                }

            }.lparams(wrapContent, wrapContent) {
                width = matchParent
                height = wrapContent
            }

        }

        // The returned root is the same view that isShowed shows and hides.
        rootView

    }

}
