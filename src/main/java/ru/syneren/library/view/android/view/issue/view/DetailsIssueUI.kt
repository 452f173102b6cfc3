/*
 * Builds, with Anko, the issue details panel and animates it open and closed. The panel is a frame
 * with a white backing view and a scroll column holding a preview area (a still low-quality image,
 * a pager of previews and page dots) above a footer with subscribe, action and progress controls,
 * a title and a description. createView must run first, because it sets the preview size and every
 * lateinit view that the animation methods read. animateOpen either flies a copy of a tapped
 * preview image from its place on screen into the preview slot, or fades the pager in when no
 * image is given. animateClose fades and slides the whole panel out, and both report the open
 * state through the callback stored by onOpenChange.
 */
package ru.syneren.library.view.android.view.issue.view

import android.graphics.Color
import android.support.v4.widget.NestedScrollView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.support.v4.onPageChangeListener

import ru.syneren.interactive.view.android.utils.marginLayoutParams
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.copy
import ru.syneren.library.view.android.include
import ru.syneren.library.view.android.serifLight
import ru.syneren.library.view.android.serifMedium
import ru.syneren.library.view.android.view.PagerDotsIndicatorView
import ru.syneren.library.view.android.view.delta
import ru.syneren.library.view.android.view.issue.ActionUI
import ru.syneren.library.view.android.view.issue.PreviewSize
import ru.syneren.library.view.android.view.library.previews.DisablableViewPager
import ru.syneren.library.view.android.view.library.previews.disablableViewPager
import ru.syneren.library.view.android.view.library.previews.previewsPagerDotsIndicatorView

class DetailsIssueUI<TOwner>: IssueUI(), DetailsIssueUIBinding, AnkoComponent<TOwner>{
    /**
     * The action view is hidden only in the CanSuspend state; every other state shows it.
     */
    override fun getActionVisibility(state: IssueUIState): Int {
        return when(state){
            CanSuspend -> View.GONE
            else -> View.VISIBLE
        }
    }

    /**
     * Replaces any earlier callback. Until one is set, the default no-op makes the open and close
     * reports do nothing.
     */
    override fun onOpenChange(onOpenChange: (Boolean) -> Unit) {
        this.onOpenChange = onOpenChange
    }

    override fun animateOpen(regularPreviewView: ImageView?, showSubscribe: Boolean) {

        // The subscribe button appears only when the caller asks for it and the inherited
        // isSubscriptionsShowed flag is also true.
        subscribeView.visibility = if (showSubscribe && isSubscriptionsShowed) View.VISIBLE else View.GONE
        rootView.visibility = View.VISIBLE
        // The reveal targets the preview slot using only the pager's top margin, so the scroll
        // must be at the top for that target to match the slot on screen.
        scrollView.scrollTo(0, 0)
        // The still preview stays hidden while the panel appears. The reveal path shows it when
        // its animation ends; the fade path leaves it hidden behind the pager.
        lowQualityPreview.visibility = View.INVISIBLE

        if ( regularPreviewView != null ) {
            animatePreviewReveal( regularPreviewView )
        } else {
            animatePreviewFade()
        }

        // The footer fades in on its own, whichever preview path was taken above.
        val footerAnimation = AlphaAnimation(0f, 1f)
        footerAnimation.duration = DETAILS_ALPHA_ANIMATION_DURATION
        footer.startAnimation( footerAnimation )
        footer.visibility = View.VISIBLE

        val backgroundAlpha = AlphaAnimation(0f, 1f)
        backgroundAlpha.duration = DETAILS_ALPHA_ANIMATION_DURATION
        whiteBackground.startAnimation( backgroundAlpha )

        // Reported at once, not when the animations finish.
        onOpenChange( true )
    }

    private fun animatePreviewReveal( regularPreviewView: ImageView ){

        // The pager stays hidden while the copy is flying, so only the moving image is seen until
        // the animation ends.
        previewsPager.visibility = View.INVISIBLE

        val regularPreviewViewDelta = delta(regularPreviewView, rootView)
        lowQualityPreview.setImageDrawable( regularPreviewView.drawable?.copy(rootView.context) )

        // animateImageView is a direct child of the root frame, so these margins and this size
        // place it exactly over the source image.
        animateImageView.layoutParams =
                FrameLayout.LayoutParams( regularPreviewView.width, regularPreviewView.height)
                        .apply {
                            leftMargin = regularPreviewViewDelta.x
                            topMargin = regularPreviewViewDelta.y
                        }
        animateImageView.setImageDrawable( regularPreviewView.drawable?.copy(rootView.context) )
        animateImageView.visibility = View.VISIBLE

        // Scaling happens around the copy's centre, so the first term lines up centres rather than
        // corners. Example: preview width 300, source width 100, delta.x 50, root width 1080 gives
        // 100 - 50 + 390 = 440, which moves the centre from 100 to 540, the middle of the root.
        val toTranslateX = (previewSize.width - regularPreviewView.width) / 2 - regularPreviewViewDelta.x +
                (rootView.width - previewSize.width) / 2
        // The vertical target is the pager's top margin alone, and it relies on the scroll reset
        // in animateOpen.
        val toTranslateY = (previewSize.height - regularPreviewView.height) / 2 - regularPreviewViewDelta.y +
                ( previewsPager.marginLayoutParams?.topMargin ?: 0)

        // The translation takes 300 ms and the scale takes 450 ms, so the image reaches its place
        // before it finishes growing.
        val translateAnimation = TranslateAnimation(0f, toTranslateX.toFloat(), 0f, toTranslateY.toFloat() )
        translateAnimation.duration = 300

        // The scale factors turn the source size into the preview size, for example 300 / 100 = 3
        // horizontally.
        val scaleX = ( previewSize.width).toFloat() / regularPreviewView.width
        val scaleY = (previewSize.height).toFloat() / regularPreviewView.height
        // The pivot is the copy's centre after the translation, so scaling keeps that centre fixed
        // at the target.
        val scaleAnimation = ScaleAnimation(1f, scaleX, 1f, scaleY,
                (toTranslateX + regularPreviewView.width / 2).toFloat(),
                (toTranslateY + regularPreviewView.height / 2).toFloat()
        )
        scaleAnimation.duration = 450

        AnimationSet( true ).apply {

            addAnimation(translateAnimation)
            addAnimation(scaleAnimation)

            setAnimationListener( object : Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                // When the flight ends, the copy gives way to the real still preview and pager,
                // which now sit where the copy landed.
                override fun onAnimationEnd(animation: Animation) {

                    animateImageView.visibility = View.INVISIBLE
                    rootView.setBackgroundColor(Color.WHITE)
                    lowQualityPreview.visibility = View.VISIBLE
                    previewsPager.visibility = View.VISIBLE
                }

            })

        }.let {
            animateImageView.startAnimation( it )
        }
    }

    private fun animatePreviewFade(){

        // This path is used when there is no source image. Only the pager fades in, and the still
        // preview stays invisible.
        val alpha = AlphaAnimation(0f, 1f)
        alpha.duration = DETAILS_ALPHA_ANIMATION_DURATION

        previewsPager.visibility = View.VISIBLE
        previewsPager.startAnimation( alpha )
    }

    override fun animateClose() {

        // The set is built with false, so each child keeps its own interpolator, while the set's
        // 300 ms duration applies to both. The panel fades out while sliding 30 dp down.
        val alphaAnimation = AlphaAnimation(1f, 0f)
        val translateAnimation = TranslateAnimation(0f, 0f, 0f, rootView.context.dip(30).toFloat() )
        AnimationSet(false).apply {
            addAnimation( alphaAnimation )
            addAnimation( translateAnimation )
            duration = 300
            setAnimationListener( object : Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {

                    // Hiding these views at the end keeps the panel out of sight once the
                    // animation stops drawing it.
                    previewsPager.visibility = View.INVISIBLE
                    rootView.visibility = View.INVISIBLE
                    setBackgroundColor( 0x00000000 )
                    footer.visibility = View.INVISIBLE
                }

            })
        }.let {
            rootView.startAnimation( it )
        }
        // The flying copy is already hidden after the reveal; its drawable is released at once,
        // without waiting for the close animation.
        animateImageView.setImageDrawable( null )
        // Like the open report, this fires as soon as the close animation starts.
        onOpenChange( false )
    }

    /**
     * Set at the end of createView and read by both animations to measure and move the panel.
     */
    private lateinit var rootView: View
    override lateinit var whiteBackground: View
    override lateinit var scrollView: NestedScrollView
    override lateinit var previewSize: PreviewSize

    override lateinit var previewsPager: DisablableViewPager
    override lateinit var lowQualityPreview: ImageView
    override lateinit var previewsPagerDots: PagerDotsIndicatorView
    /**
     * Set in createView to one page's width divided by the whole pager width.
     */
    override var previewPageWidth: Float = 0f
    override lateinit var previewsRoot: View
    override lateinit var animateImageView: ImageView

    override var primaryPreviewView: ImageView? = null
        private set

    override lateinit var subscribeView: View
    override val actionUI = ActionUI()
    override lateinit var actionView: TextView

    override lateinit var descriptionView: TextView
    override lateinit var titleView: TextView
    override lateinit var footer: View

    override val progressUI = ProgressUI<ViewGroup>()
    override lateinit var progressRoot: FrameLayout
    /**
     * Holds the callback stored by onOpenChange.
     */
    private var onOpenChange: (Boolean) -> Unit = { }
    /**
     * previewSize is computed first because the sizes and margins of the preview views below are
     * derived from it.
     */
    override fun createView(ui: AnkoContext<TOwner>) = ui.run {

        previewSize = detailsPreviewSize()

        frameLayout {
            // Turns off Android's automatic state saving for the root frame.
            isSaveEnabled = false
            // Making the root clickable lets it consume taps, so they do not fall through to views
            // beneath the panel.
            setOnClickListener {  }

            // A separate backing view, so the background can be faded in on its own in
            // animateOpen.
            view{
                setBackgroundColor( Color.WHITE )
            }.lparams{
                width = matchParent
                height = matchParent
            }.also { whiteBackground = it }

            nestedScrollView {

                verticalLayout {

                    frameLayout {

                        // The one-pixel padding leaves the corner background visible around the
                        // image as a thin border.
                        imageView {
                            scaleType = ImageView.ScaleType.FIT_XY
                            backgroundResource = R.drawable.corner
                            visibility = View.INVISIBLE
                            setPadding(1, 1, 1, 1)
                        }.lparams {
                            width = previewSize.width
                            height = previewSize.height
                            gravity = Gravity.CENTER_HORIZONTAL
                            topMargin = dip(32)
                        }.also { lowQualityPreview = it }

                        // The pager spans three previews plus their margins
                        val previewsPagerWidthReduction = previewSize.width * 3 + dimen(R.dimen.previewHorizontalMargin) * 6

                        // Any page scroll hides the still preview, so the live pages show instead
                        // of it.
                        disablableViewPager {
                            onPageChangeListener {
                                onPageScrolled { _, _, _ ->
                                    lowQualityPreview.visibility = View.INVISIBLE
                                }
                            }
                        }.lparams{
                            // Example: with preview width 300 and margin 20, the width is 900 +
                            // 120 = 1020.
                            width = previewsPagerWidthReduction
                            height = previewSize.height
                            // Moves the pager left by about one preview. With preview width 300
                            // and margin 20, the margin is -(300 - 40 / 3) = -287, because the
                            // integer division gives 13.
                            leftMargin = -(previewSize.width - dimen(R.dimen.previewHorizontalMargin) * 2 / 3)
                            topMargin = dip(32)
                        }.also {
                            previewsPager = it
                            // With preview width 300 and margin 20, this is (300 + 60) / 1020,
                            // about 0.353 of the pager for one page.
                            previewPageWidth = ( previewSize.width + dimen(R.dimen.previewHorizontalMargin) * 3 ).toFloat() / (previewsPagerWidthReduction).toFloat()
                        }

                        // The dots sit at the bottom centre of the preview frame, over the pager.
                        previewsPagerDotsIndicatorView {
                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                            bottomMargin = dip(15)
                        }.also {
                            previewsPagerDots = it
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }.also {
                        previewsRoot = it
                    }

                    verticalLayout {

                        horizontalPadding = dip(32)

                        // The row is aligned to the end and holds the subscribe, action and
                        // progress views in that order.
                        linearLayout{

                            textView {
                                textResource = R.string.subscription
                                textSizeDimen = R.dimen.actionTextSize
                                textColorResource = R.color.accent
                                typeface = serifMedium
                                gravity = Gravity.CENTER
                                backgroundResource = R.drawable.action_button

                            }.lparams {
                                width = dimen(R.dimen.actionWidth)
                                height = dimen(R.dimen.actionHeight)
                                rightMargin = dip(10)
                            }.also {
                                subscribeView = it
                            }

                            // The action and progress layouts come from their own UI objects, and
                            // the views they return are kept for binding.
                            include(actionUI::createView).lparams {
                                width = dimen(R.dimen.actionWidth)
                                height = dimen(R.dimen.actionHeight)
                            }.also {
                                actionView = it
                            }

                            include(progressUI::createView).lparams {
                                leftMargin = dip(10)
                                width = wrapContent
                                height = wrapContent
                            }.also {
                                progressRoot = it
                            }

                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                            gravity = Gravity.END
                            topMargin = dip(19)
                        }

                        // The title and description show the loading text until content is bound.
                        textView {
                            textResource = R.string.loading
                            textSizeDimen = R.dimen.detailsTitleTextSize
                            textColor = 0xff000000.toInt()
                            setTextIsSelectable(false)
                        }.lparams{
                            width = matchParent
                            height = wrapContent
                            gravity = Gravity.CENTER_VERTICAL
                            topMargin = dip(23)
                        }.also {
                            titleView = it
                        }
                        textView {
                            textResource = R.string.loading
                            textSizeDimen = R.dimen.detailsDescriptionTextSize
                            textColor = 0xff000000.toInt()
                            typeface = serifLight
                            setLineSpacing(2f, 1f)
                        }.lparams{
                            topMargin = dip(16)
                            bottomMargin = dip(35)
                            width = matchParent
                            height = wrapContent
                        }.also {
                            descriptionView = it
                        }

                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }.also {
                        footer = it
                    }

                }.lparams() {
                    width = matchParent
                }

            }.lparams {
                width = matchParent
                height = matchParent
            }.also {
                scrollView = it
            }

            // The root frame adds this gradient after the scroll view, so it covers the bottom 35
            // dp of the scrolling content.
            view{
                backgroundResource = R.drawable.light_gradient
            }.lparams( width = matchParent, height = dip(35) ) {
                gravity = Gravity.BOTTOM
            }

            // Added last, so the flying copy draws above everything else. It starts gone with zero
            // size until animatePreviewReveal sizes and shows it.
            imageView{
                setPadding(1, 1, 1, 1)
                setScaleType(ImageView.ScaleType.FIT_XY)
                visibility = View.GONE
                backgroundResource = R.drawable.corner
            }.lparams(width = 0, height = 0 ).also { animateImageView = it }
        }.also{
            this@DetailsIssueUI.rootView = it
        }

        // The state is set only after every view field has been assigned.
        this@DetailsIssueUI.state = CanWait

        rootView
    }
}
