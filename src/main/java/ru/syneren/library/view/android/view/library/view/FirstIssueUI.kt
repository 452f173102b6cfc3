/*
 * Builds, with Anko, the card shown for the first issue in a list: a preview image beside a title,
 * a description, an action button and a progress area, with a tappable-looking text row below for
 * showing or hiding magazines. createView builds the whole view tree once, storing each child in
 * the lateinit fields that the binding interface exposes. Two Boolean properties then drive the
 * toggle row. Their setters write straight to toggleMagazineVisibilityView, so they may only be
 * assigned after createView has run.
 */
package ru.syneren.library.view.android.view.library.view

import android.content.Context
import android.support.v4.content.ContextCompat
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
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.lines
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.include
import ru.syneren.library.view.android.serifLight
import ru.syneren.library.view.android.serifMedium
import ru.syneren.library.view.android.view.issue.ActionUI
import ru.syneren.library.view.android.view.issue.PreviewSize
import ru.syneren.library.view.android.view.issue.view.CanWait
import ru.syneren.library.view.android.view.issue.view.IssueUI
import ru.syneren.library.view.android.view.issue.view.ProgressUI
import ru.syneren.library.view.android.view.issue.view.listPreviewSize

/**
 * Supplies the view fields and toggle properties required by FirstIssueUIBinding, and delegates
 * the action button and progress area to the ActionUI and ProgressUI instances below.
 */
class FirstIssueUI() : IssueUI(), FirstIssueUIBinding, AnkoComponent<Context> {

    override val actionUI = ActionUI()
    override val progressUI: ProgressUI<ViewGroup> = ProgressUI()

    override var isToggleMagazineVisibilityShowed: Boolean = false
        set(showed) {
            // GONE, unlike INVISIBLE, also frees the row's space in the card. The view is updated
            // before the backing field, so assigning this before createView throws on the
            // uninitialized lateinit view.
            toggleMagazineVisibilityView.visibility = if (showed) View.VISIBLE else View.GONE
            field = showed
        }

    override var isMagazineShowed: Boolean = false
        set(showed) {
            // The label and the arrow are both picked from the same flag. For example, true shows
            // hideMagazine with the up arrow, and false shows showMagazine with the down arrow.
            toggleMagazineVisibilityView.textResource = if (showed) R.string.hideMagazine else R.string.showMagazine
            val indicatorDrawableRes = if (showed) R.drawable.magazines_arrow_up else R.drawable.magazines_arrow_down
            val indicatorDrawable = ContextCompat.getDrawable(toggleMagazineVisibilityView.context, indicatorDrawableRes)
            // Places the arrow at the right end of the text and sizes it to the drawable's own
            // bounds, clearing any left, top or bottom drawable.
            toggleMagazineVisibilityView.setCompoundDrawablesWithIntrinsicBounds(null, null, indicatorDrawable, null)

            field = showed
        }

    override lateinit var toggleMagazineVisibilityView: TextView

    override lateinit var previewSize: PreviewSize

    override lateinit var actionView: TextView
    override lateinit var cardView: CardView
    override lateinit var descriptionView: TextView
    override lateinit var primaryPreviewView: ImageView
    override lateinit var progressRoot: FrameLayout
    override lateinit var titleView: TextView
    /**
     * Nullable because the subscribe button is only created when R.bool.isTab is true, and it
     * stays null on other configurations.
     */
    override var subscribeView: TextView? = null

    override fun createView(ui: AnkoContext<Context>): FrameLayout {
        // Must be assigned before the tree is built, because the preview's lparams read its width
        // and height.
        previewSize = ui.listPreviewSize()
        return with(ui) {
            frameLayout {
                // Excludes the root frame itself from instance-state saving.
                isSaveEnabled = false
                cardView = cardView {
                    cardElevation = 1f
                    useCompatPadding = true
                    verticalLayout {
                        linearLayout {
                            primaryPreviewView = imageView {
                                backgroundResource = R.drawable.corner
                                scaleType = ImageView.ScaleType.FIT_XY
                                // The padding is in raw pixels. With FIT_XY stretching the image
                                // inside it, a one-pixel rim of the corner background shows around
                                // the preview.
                                setPadding(1, 1, 1, 1)
                            }.lparams {
                                width = previewSize.width
                                height = previewSize.height
                            }
                            frameLayout {
                                verticalLayout {
                                    titleView = textView {
                                        textResource = R.string.loading
                                        textColorResource = R.color.titleText
                                        textSizeDimen = R.dimen.firstTitleTextSize
                                    }.lparams {
                                        width = wrapContent
                                        height = wrapContent
                                    }
                                    descriptionView = textView {
                                        textResource = R.string.loading
                                        textSizeDimen = R.dimen.firstDescriptionTextSize
                                        textColorResource = R.color.titleText
                                        typeface = serifLight
                                        ellipsize = TextUtils.TruncateAt.END
                                        //show as many whole lines as fit into the view height
                                        addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                                            val fontMetrics = paint.fontMetrics
                                            val lineHeight = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.bottom)
                                            // Sets the line count to the number of whole lines
                                            // that fit the laid-out height. For example, a height
                                            // of 300 px with a top of -20 and a bottom of 5 gives
                                            // a line height of 25 and 12 lines, with the last one
                                            // ellipsized at the end.
                                            lines = height / lineHeight.toInt()
                                        }
                                    }.lparams {
                                        topMargin = dip(10)
                                        // Keeps the bottom 50dp of the column clear, because the
                                        // action row is drawn over the same frame, aligned to its
                                        // bottom.
                                        bottomMargin = dip(50)
                                        width = matchParent
                                        height = matchParent
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                                frameLayout {
                                    linearLayout {
                                        actionView = include(actionUI::createView).lparams {
                                            width = dimen(R.dimen.actionWidth)
                                            height = dimen(R.dimen.actionHeight)
                                        }
                                        // The subscribe button sits beside the action button only
                                        // on configurations where R.bool.isTab is true.
                                        if (resources.getBoolean(R.bool.isTab)) {
                                            subscribeView = textView {
                                                textResource = R.string.subscription
                                                textSizeDimen = R.dimen.actionTextSize
                                                textColorResource = R.color.accent
                                                typeface = serifMedium
                                                gravity = Gravity.CENTER
                                                backgroundResource = R.drawable.action_button
                                            }.lparams {
                                                leftMargin = dip(10)
                                                width = dimen(R.dimen.actionWidth)
                                                height = dimen(R.dimen.actionHeight)
                                            }
                                        }
                                    }
                                    // The progress view shares a FrameLayout with the action row,
                                    // so it is drawn on top of that row rather than below it.
                                    progressRoot = include(progressUI::createView).lparams {
                                        width = wrapContent
                                        height = wrapContent
                                    }
                                }.lparams {
                                    gravity = Gravity.BOTTOM
                                    width = matchParent
                                    height = wrapContent
                                }
                            }.lparams {
                                // The text column is indented from the preview by three times
                                // listIssueMargin.
                                leftMargin = dimen(R.dimen.listIssueMargin) * 3
                                width = matchParent
                                height = matchParent
                            }
                        }.lparams {
                            topMargin = dip(25)
                            width = matchParent
                            height = wrapContent
                        }
                        frameLayout {
                            // The zero-width space gives this frame a height of at least 25dp,
                            // independent of the text view's own height.
                            space().lparams(0, dip(25))
                            toggleMagazineVisibilityView = textView {
                                textResource = R.string.showMagazine
                                textColorResource = R.color.titleText
                                textSize = 18f
                                typeface = serifMedium
                                verticalPadding = dip(25)
                            }.lparams {
                                width = matchParent
                                height = wrapContent
                            }
                        }
                    }.lparams {
                        // This offsets the card's own horizontal margin. For example, with
                        // archiveHorizontalMargin 16, listIssueMargin 8 and
                        // firstIssueHorizontalMargin 12, the content is inset 12 inside a card
                        // placed at 12. That puts it 24 from the frame's edge, the same as 16 + 8.
                        leftMargin = dimen(R.dimen.archiveHorizontalMargin) + dimen(R.dimen.listIssueMargin) - dimen(R.dimen.firstIssueHorizontalMargin)
                        rightMargin = dip(30)
                        width = matchParent
                        height = wrapContent
                    }
                }.lparams {
                    // The negative margins let the card extend 4dp above and 2dp below the root
                    // frame.
                    topMargin = dip(-4)
                    bottomMargin = dip(-2)
                    horizontalMargin = dimen(R.dimen.firstIssueHorizontalMargin)
                    width = matchParent
                    height = wrapContent
                }
            }.apply {
                // This block runs after every lateinit view has been assigned, which is what makes
                // the property setters safe to call here. Assigning isMagazineShowed explicitly
                // applies the down arrow and the showMagazine label, because the field's
                // initializer alone never runs the setter. isInEditMode belongs to the root
                // FrameLayout, so the toggle row is visible only in the layout editor and GONE at
                // runtime.
                state = CanWait

                //toggle is visible only in the layout editor preview
                isToggleMagazineVisibilityShowed = isInEditMode

                //default state
                isMagazineShowed = false
            }
        }
    }
}
