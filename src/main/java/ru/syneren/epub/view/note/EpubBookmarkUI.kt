/*
 * Builds one bookmark row with Anko as a RelativeLayout: a creation date pinned right, a title
 * filling the space to its left, the mounted NoteUI view below the title, a description below
 * that, and a one-dip divider at the bottom. The title, description and divider colors come from
 * listeners registered on the shared color scheme listenable, while the date uses a fixed color
 * resource. createView must run before any lateinit view is read, and the adapter calls it before
 * handing this object to the view holder.
 */
package ru.syneren.epub.view.note

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ru.syneren.epub.R
import ru.syneren.epub.mount
import ru.syneren.epub.view.ColorScheme
import ru.syneren.epub.view.Listenable
import ru.syneren.library.view.android.serifMedium

class EpubBookmarkUI(private val colorSchemeListenable: Listenable<ColorScheme>) : EpubBookmarkUIBinding , AnkoComponent<Context> {

    override lateinit var nameText: TextView
    override lateinit var descriptionText: TextView
    override lateinit var createDateText: TextView

    /**
     * Created with the object, not in createView, so it already exists when mount builds its view.
     */
    override val noteUI = NoteUI(colorSchemeListenable)

    override lateinit var noteView: View

    private var divider: View? = null

    override fun createView(ui: AnkoContext<Context>): RelativeLayout = with(ui) {
        relativeLayout {
            horizontalPadding = dip(16)
            // The date view is added first and given its id, because the title's LEFT_OF rule
            // refers to bookmarkCreateDateView.
            createDateText = textView {
                id = R.id.bookmarkCreateDateView
                textResource = R.string.loading
                textSize = 14f
                textColorResource = R.color.bookmarkCreateDateText
            }.lparams {
                alignParentRight()
                topMargin = dip(20)
                width = wrapContent
                height = wrapContent
            }

            nameText = textView {
                id = R.id.bookmarkNameText
                textResource = R.string.loading
                maxLines = 2
                typeface = serifMedium
                textSize = 17f
                ellipsize = TextUtils.TruncateAt.END
                // Each row registers its own listener, so every created row adds a callback to the
                // shared listenable.
                colorSchemeListenable.listen {
                    textColor = it.contentTextColor
                }
            }.lparams{
                // Width matchParent together with LEFT_OF makes the title take the space left of
                // the date, so a long title wraps and then ellipsizes after two lines instead of
                // running under the date.
                addRule(RelativeLayout.LEFT_OF, R.id.bookmarkCreateDateView)
                topMargin = dip(20)
                width = matchParent
                height = wrapContent
            }

            // The mounted note view gets the id that the description's below rule anchors to.
            noteView = mount(noteUI).apply {
                id = R.id.noteView
            }.lparams {
                below(R.id.bookmarkNameText)
                topMargin = dip(14)
                width = matchParent
                height = wrapContent
            }


            // Loading text is only a placeholder until the holder binds real data.
            descriptionText = textView {
                id = R.id.bookmarkDescriptionText
                textResource = R.string.loading
                textSize = 17f
                maxLines = 3
                ellipsize = TextUtils.TruncateAt.END
                typeface = serifMedium
                colorSchemeListenable.listen {
                    textColor = it.contentTextColor
                }
            }.lparams {
                below(R.id.noteView)
                topMargin = dip(18)
                width = wrapContent
                height = wrapContent
            }

            // The divider is anchored below the description, so it closes each row after the last
            // text block.
            divider = view {
                colorSchemeListenable.listen {
                    backgroundColor = it.dividerColor
                }
            }.lparams {
                below(R.id.bookmarkDescriptionText)
                topMargin = dip(22)
                width = matchParent
                height = dip(1)
            }
        }
    }

}
