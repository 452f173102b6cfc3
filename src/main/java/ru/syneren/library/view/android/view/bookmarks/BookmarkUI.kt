/*
 * Builds one bookmark list row with Anko: a 200dp-high relative layout with a gray preview image
 * on the left, a name and a creation date across the top, then an issue name, a description and a
 * count badge, and a 1dp divider at the bottom. Each view is stored in a lateinit property of the
 * binding interface, so those properties can be read only after createView has run. The Kind
 * passed to the constructor decides which of the date, issue name and count views are visible.
 */
package ru.syneren.library.view.android.view.bookmarks

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.below
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.alignRight
import org.jetbrains.anko.alignBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentBottom
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.serifMedium
import ru.syneren.library.view.android.serifLight
import ru.syneren.library.view.android.view.issue.PreviewSize

class BookmarkUI(val kind: Kind = BookmarkUI.Kind.INTERACTIVE) : BookmarkUIBinding, AnkoComponent<Context> {
    override lateinit var previewImage: ImageView
    override lateinit var descriptionText: TextView
    override lateinit var createDateText: TextView
    override lateinit var issueNameText: TextView
    override lateinit var nameText: TextView
    override lateinit var bookmarksCountView: TextView
    /**
     * Set at the start of createView from dimension resources. The preview image's layout width
     * and height are copied from it, so the two always agree.
     */
    override lateinit var previewSize: PreviewSize

    enum class Kind {
        INTERACTIVE,
        EPUB
    }

    override fun createView(ui: AnkoContext<Context>) = with(ui) {

        // This must run before the imageView block, because that block's lparams read
        // previewSize.width and previewSize.height.
        previewSize = PreviewSize(dimen(R.dimen.bookmarkPreviewWidth), dimen(R.dimen.bookmarkPreviewHeight))

        relativeLayout {
            // The root has no enclosing Anko layout to call lparams on, so its full width and
            // fixed 200dp height are set as plain ViewGroup.LayoutParams.
            layoutParams = ViewGroup.LayoutParams(matchParent, dip(200))
            previewImage = imageView {
                id = R.id.bookmarkPreviewImage

                backgroundColor = Color.LTGRAY
            }.lparams {
                topMargin = dip(24)
                bottomMargin = dip(21)
                leftMargin = dip(16)
                width = previewSize.width
                height = previewSize.height
            }

            createDateText = textView {
                id = R.id.bookmarkCreateDateView
                textResource = R.string.loading

                textSize = 14f
                textColorResource = R.color.bookmarkCreateDateText
                // EPUB rows use INVISIBLE rather than GONE here, so the date keeps its space. The
                // name is still laid out to its left, and the count badge still has a right edge
                // to align to.
                visibility = if (kind == BookmarkUI.Kind.INTERACTIVE) View.VISIBLE else View.INVISIBLE
            }.lparams {
                alignParentRight()
                rightMargin = dip(16)
                topMargin = dip(20)
            }

            nameText = textView {
                id = R.id.bookmarkNameText
                textResource = R.string.loading

                textColor = Color.BLACK
                maxLines = 2
                typeface = serifMedium
                textSize = 17f
            }.lparams {
                // The name fills the band between the preview and the date, wrapping to at most
                // two lines.
                rightOf(previewImage)
                leftOf(createDateText)
                topMargin = dip(20)
                horizontalMargin = dip(16)
            }

            issueNameText = textView {
                id = R.id.bookmarkIssueNameText
                textResource = R.string.loading

                typeface = serifMedium
                maxLines = 1;
                textSize = 14f
                horizontalPadding = dip(16)
                textColorResource = R.color.activeElementText
                verticalPadding = dip(11)
                // EPUB rows hide the issue name with GONE, unlike the date's INVISIBLE, so it
                // keeps no space of its own. The description is still laid out below it.
                visibility = if (kind == BookmarkUI.Kind.INTERACTIVE) View.VISIBLE else View.GONE
            }.lparams {
                below(nameText)
                rightOf(previewImage)
            }

            descriptionText = textView {
                textResource = R.string.loading
                textSize = 11f
                textColor = Color.BLACK
                maxLines = 3
                ellipsize = TextUtils.TruncateAt.END
            }.lparams {
                below(issueNameText)
                rightOf(previewImage)
                horizontalMargin = dip(16)
                topMargin = dip(18)
            }

            bookmarksCountView = textView {
                // placeholder text only in the layout preview
                if (isInEditMode) {
                    textResource = R.string.loading
                }

                textSizeDimen = R.dimen.actionTextSize
                typeface = serifLight
                textColorResource = R.color.accent

                gravity = Gravity.CENTER
                backgroundResource = R.drawable.action_button
                // This is the reverse of the date and issue-name rules: the count badge appears
                // only in EPUB rows, and those two views show only in INTERACTIVE rows.
                visibility = if (kind == BookmarkUI.Kind.EPUB) View.VISIBLE else View.GONE
            }.lparams {
                // Aligning the badge's right edge with the date and its bottom with the preview
                // places it in the row's lower-right corner.
                alignRight(createDateText)
                alignBottom(previewImage)
                width = dimen(R.dimen.actionWidth)
                height = dimen(R.dimen.actionHeight)
            }

            // The divider runs along the parent's bottom edge across the full width, minus a 16dp
            // inset on the left.
            view {
                backgroundColorResource = R.color.divider
            }.lparams {
                alignParentBottom()
                leftMargin = dip(16)
                width = matchParent
                height = dip(1)
            }

        }

    }


}
