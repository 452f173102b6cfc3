/*
 * Builds the view for one issue in a list: a card holding a preview image, a two-line title, and a
 * row where an action view and a progress view share one frame. createView computes previewSize
 * first, because both the image size and the card width are derived from it. The lateinit fields
 * are assigned only while createView builds the tree, so reading them earlier throws
 * UninitializedPropertyAccessException. The subscribe and description views are always null in
 * this layout. The progress and action sub-views come from their own UI objects through include,
 * and state is set to CanWait only after the whole tree exists.
 */
package ru.syneren.library.view.android.view.issue.view

import android.support.v7.widget.CardView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.lines
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.include
import ru.syneren.library.view.android.serifLight
import ru.syneren.library.view.android.view.issue.ActionUI
import ru.syneren.library.view.android.view.issue.PreviewSize

class ListIssueUI<TOwner> : IssueUI(), ListIssueUIBinding, AnkoComponent<TOwner> {
    override lateinit var titleView: TextView
    override val subscribeView: View? = null
    override val descriptionView: TextView? = null
    override val actionUI = ActionUI()
    override lateinit var actionView: TextView
    override lateinit var primaryPreviewView: ImageView
    /**
     * Created with the instance, but its view exists only after createView includes it below.
     */
    override val progressUI: ProgressUI<ViewGroup> = ProgressUI()
    override lateinit var progressRoot: FrameLayout
    override lateinit var previewSize: PreviewSize
    override lateinit var cardView: CardView

    override fun createView(ui: AnkoContext<TOwner>): FrameLayout {
        // Must run before the tree is built, since the image lparams and the card width both read
        // previewSize.
        previewSize = ui.listPreviewSize()

        val view = with(ui) {
            frameLayout {

                cardView = cardView {
                    cardElevation = 1f
                    useCompatPadding = true

                    verticalLayout {
                        primaryPreviewView = imageView {
                            // isInEditMode is true only in the layout editor preview, so the
                            // placeholder drawable never appears on a device.
                            if (isInEditMode) {
                                setImageResource(R.drawable.debug_gradient2)
                            }
                            // FIT_XY stretches the image to exactly previewSize, so the card's
                            // image area has the same size whatever bitmap is loaded.
                            scaleType = ImageView.ScaleType.FIT_XY
                            lparams(wrapContent, wrapContent) {
                                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                width = previewSize.width
                                height = previewSize.height
                            }
                        }
                        titleView = textView {
                            textResource = R.string.loading
                            textSize = 15f
                            textColorResource = R.color.grayText
                            typeface = serifLight
                            maxLines = 2
                            // Setting lines to 2 gives every title two lines of height even when
                            // the text is short, while maxLines and ellipsize cut longer text at
                            // the end.
                            lines = 2
                            ellipsize = TextUtils.TruncateAt.END
                            topPadding = dip(3)
                            gravity = Gravity.CENTER_VERTICAL

                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.TOP or Gravity.START
                            width = matchParent
                            // This height is one of the terms summed in listFooterHeight, so
                            // changing it here also changes that total.
                            height = dimen(R.dimen.archiveTitleHeight)
                            horizontalMargin = dip(11f)
                        }
                        frameLayout {
                            // include builds the action view inside this frame, and lparams then
                            // fixes it at actionWidth by actionHeight.
                            actionView = include(actionUI::createView)
                            actionView.lparams(wrapContent, wrapContent) {
                                width = dimen(R.dimen.actionWidth)
                                height = dimen(R.dimen.actionHeight)
                            }

                            // The progress root is placed in the same FrameLayout, so it overlaps
                            // the action view instead of sitting beside it.
                            progressRoot = include(progressUI::createView).apply {
                                lparams(wrapContent, wrapContent) {
                                    width = wrapContent
                                    height = wrapContent
                                }
                            }
                        }.lparams(wrapContent, wrapContent) {
                            // These two margins, together with actionHeight and the title height,
                            // are the terms listFooterHeight adds up.
                            topMargin = dimen(R.dimen.archiveActionTopMargin)
                            bottomMargin = dimen(R.dimen.archiveActionBottomMargin)
                            leftMargin = dip(11)
                            width = matchParent
                            height = wrapContent
                        }
                    }.lparams(wrapContent, wrapContent) {
                        width = matchParent
                        height = wrapContent
                    }

                    lparams(wrapContent, wrapContent) {
                        // Card width is the preview width plus dip(6); for example, a 300 px
                        // preview at density 2 gives 312 px.
                        width = previewSize.width + dip(6)
                        height = wrapContent
                        // listPreviewSize subtracts this margin on both sides, so the card and its
                        // margins fit within one column.
                        margin = dimen(R.dimen.listIssueMargin)
                    }

                }
            }
        }

        state = CanWait
        return view
    }
}
