/*
 * Builds the screen for editing a note's comment and choosing its highlight color, and keeps it
 * recolored as the color scheme changes. createView stacks a toolbar, a one-pixel divider and a
 * frame. In the frame, a scroll view holds the mounted NoteUI and the comment field, and a row of
 * color selectors is overlaid along the bottom. Clicking a selector writes the chosen
 * SelectionColor into noteUI and redraws every selector so that only the chosen one shows the
 * selected-state oval. The lateinit views are assigned only inside createView, so
 * updateSelectColorViewDrawables must not run before the view is built.
 */
package ru.syneren.epub.view.note

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.onClick
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

import ru.syneren.epub.R
import ru.syneren.epub.color
import ru.syneren.epub.epubToolbar
import ru.syneren.epub.mount
import ru.syneren.epub.setColoredTitle
import ru.syneren.epub.view.ColorScheme
import ru.syneren.epub.view.Listenable
import ru.syneren.epub.view.ReactiveComponent
import ru.syneren.library.entity.Bookmark
import ru.syneren.library.entity.Bookmark.SelectionColor

class EditNoteUI(private val colorSchemeListenable: Listenable<ColorScheme>) : ReactiveComponent<Context>(), EditNoteUIBinding {

    override lateinit var toolbar: Toolbar
    override lateinit var titleEdit: EditText
    override lateinit var divider: View

    override val noteUI = NoteUI(colorSchemeListenable)

    /**
     * Delegates to the listenable, so each read returns its current scheme; the click handler uses
     * this to redraw selectors in the scheme now in force.
     */
    internal val colorScheme by colorSchemeListenable
    /**
     * Holds one entry per SelectionColor value, in enum order, each paired with the ImageView that
     * draws it.
     */
    private lateinit var selectionColorViews :List<Pair<Bookmark.SelectionColor, ImageView>>
    private lateinit var rootView: View

    override fun createView(ui: AnkoContext<Context>): View = with(ui) {
        verticalLayout {
            toolbar = epubToolbar(titleResource = R.string.addNote) {
                colorSchemeListenable.listen { setBackgroundColor(it.contentBackgroundColor) }
            }

            colorSchemeListenable.listen { setBackgroundColor(it.contentBackgroundColor) }

            // Divider between Toolbar and content
            divider = view {
                // The height is a raw 1 pixel, not converted with dip, so the line stays one
                // device pixel thick on every density.
                layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1
                )
            }

            frameLayout{
                fitsSystemWindows = true
                scrollView {
                    verticalLayout {
                        // NoteUI fills the width, with 20dp above it and 20dp on each side.
                        mount(noteUI).layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            topMargin = dip(20)
                            horizontalMargin = dip(20)
                            width = LinearLayout.LayoutParams.MATCH_PARENT
                            height = LinearLayout.LayoutParams.WRAP_CONTENT
                        }


                        titleEdit = editText {
                            hintResource = R.string.commentHint
                            textSize = 17f
                            hintTextColor = color(R.color.bookmarkCreateDateText)
                            background = null
                            colorSchemeListenable.listen { textColor = it.contentTextColor }
                            layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                topMargin = dip(20)
                                horizontalMargin = dip(14)
                                width = LinearLayout.LayoutParams.MATCH_PARENT
                                height = LinearLayout.LayoutParams.WRAP_CONTENT
                            }
                        }
                        // This invisible spacer lets the last lines of the comment scroll clear of
                        // the selector row that sits over the bottom of the frame. Its height is
                        // the row's bottom margin plus twice the selector size; with a 16px margin
                        // and 40px selectors that gives 16 + 80 = 96px.
                        space().layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            width = 0
                            height = dimen(R.dimen.colorSelectorBottomMargin) +
                                    dimen(R.dimen.colorSelectorSize) * 2
                        }

                    }.also {
                        // After every layout change, for example when the comment grows or the
                        // keyboard resizes the window, the view scrolls to the end after 200ms.
                        // ScrollView clamps scrollTo to its largest offset, so 100000 lands at the
                        // bottom whenever the content is shorter than that.
                        this@scrollView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                            this@scrollView.postDelayed({
                                this@scrollView.scrollTo(0, 100000)
                            }, 200)
                        }
                    }.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        width = FrameLayout.LayoutParams.MATCH_PARENT
                        height = FrameLayout.LayoutParams.MATCH_PARENT
                    }
                }.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = FrameLayout.LayoutParams.MATCH_PARENT
                    height = FrameLayout.LayoutParams.MATCH_PARENT
                }
                // Added after the scroll view, so the FrameLayout draws it on top, pinned to the
                // bottom by its gravity.
                linearLayout {
                    // Each selector's frame gets weight 1 and width 0, so the selectors share the
                    // row width equally whatever the number of enum values.
                    selectionColorViews = SelectionColor.values().map { selectionColor ->
                        var selectionView: ImageView? = null
                        frameLayout {
                            selectionView = imageView {
                                colorSchemeListenable.listen { updateSelectionViewDrawable(this@imageView, selectionColor, it) }
                            }.lparams {
                                gravity = Gravity.CENTER
                                width = dimen(R.dimen.colorSelectorSize)
                                height = dimen(R.dimen.colorSelectorSize)
                            }
                            // The new color must be stored before redrawing, because
                            // updateSelectionViewDrawable decides which selector is selected by
                            // comparing against noteUI.selectionBackgroundColor.
                            onClick {
                                noteUI.selectionBackgroundColor = selectionColor
                                updateSelectColorViewDrawables(colorScheme)
                            }
                        }.lparams {
                            weight = 1f
                            width = 0
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                        // The frameLayout block runs at once while the row is built, so
                        // selectionView has already been assigned when this line is reached.
                        selectionColor to selectionView!!
                    }
                }.lparams {
                    gravity = Gravity.BOTTOM
                    bottomMargin = dimen(R.dimen.colorSelectorBottomMargin)
                    width = FrameLayout.LayoutParams.MATCH_PARENT
                    height = FrameLayout.LayoutParams.WRAP_CONTENT
                }
            }.lparams {
                width = LinearLayout.LayoutParams.MATCH_PARENT
                height = LinearLayout.LayoutParams.MATCH_PARENT
            }

        }
    }.also {
        rootView = it
        // In the layout editor's preview, fixed text is put into the comment field so the field
        // shows content.
        if(rootView.isInEditMode){
           titleEdit.setText("Мой невероятно умный комментарий. Котлетка")
        }
        colorSchemeListenable.listen {
            // The cast throws if the view was inflated in a context that is not an
            // AppCompatActivity; when there is no support action bar, the title recolor is
            // skipped.
            val activity = rootView.context as AppCompatActivity
            activity.supportActionBar?.apply {
                // Redraws the existing title text in the scheme's control color; a null title
                // becomes an empty string.
                setColoredTitle(title?.toString() ?: "", it.controlColor)
            }
            divider.setBackgroundColor(it.dividerColor)
        }
    }

    /**
     * Rebuilds the drawable of every selector, so the selected-state oval moves to the one now
     * matching noteUI's color.
     */
    override fun updateSelectColorViewDrawables(colorScheme: ColorScheme){
        selectionColorViews.forEach { (selectionColor, imageView) ->
            updateSelectionViewDrawable(imageView, selectionColor, colorScheme)
        }
    }

    /**
     * Builds a LayerDrawable whose layers are drawn from first to last. For the selector matching
     * noteUI.selectionBackgroundColor, the first layer is an oval in the selectionSelected color.
     * listOfNotNull drops that slot for all other selectors, so they get only the inner oval.
     */
    internal fun updateSelectionViewDrawable(imageView: ImageView, selectionColor: SelectionColor, colorScheme: ColorScheme) {
        imageView.background = listOfNotNull(
                if(selectionColor == noteUI.selectionBackgroundColor) {
                    ShapeDrawable(OvalShape()).apply {
                        paint.color = ContextCompat.getColor(imageView.context, R.color.selectionSelected)
                    }
                } else {
                    null
                },
                // Inner shape
                GradientDrawable().apply {
                    setStroke(imageView.context.dip(4), Color.TRANSPARENT)
                    setColor(colorScheme.fromSelectionColor(selectionColor))
                    shape = GradientDrawable.OVAL
                }
        ).toTypedArray().let(::LayerDrawable)
    }

}
