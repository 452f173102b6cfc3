/*
 * Builds a full-screen overlay with Anko that shows an enlarged bitmap over a blackout background,
 * with a back button in a toolbar-sized corner frame. createView must run before any property is
 * set, because it fills the lateinit view fields that the setters use. isShowed fades the overlay
 * in or out, and a click on the back button's frame hides it. bitmap and backButtonShowed are
 * write-only, and any read of them is a compile error.
 */
package ru.syneren.epub.view.image

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Bitmap
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.DeprecationLevel
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.internals.AnkoInternals.noGetter
import ru.syneren.epub.R

class EnlargedImageUI : AnkoComponent<ViewGroup> {

    companion object {
        /**
         * Fade length in milliseconds, used both when showing and when hiding.
         */
        private const val animationDuration = 200L
    }

    private lateinit var rootView: FrameLayout
    private lateinit var imageView: ImageView
    private lateinit var backButton: ImageView

    var bitmap: Bitmap
        @Deprecated(level = DeprecationLevel.ERROR, message = "Property does not have a getter")
        get() = throw noGetter()
        set(value) {
            imageView.imageBitmap = value
        }

    /**
     * Reads visibility rather than alpha, so during a fade-out it still reports true until the
     * animation ends and the view becomes GONE.
     */
    var isShowed
        get() = rootView.visibility == View.VISIBLE
        set(value) {
            if(value){
                // The view is made visible before the fade-in starts; otherwise the alpha
                // animation would run on a view that is not drawn.
                rootView.visibility = View.VISIBLE
            }
            rootView.animate().alpha(if (value) 1f else 0f)
                    .setInterpolator(FastOutSlowInInterpolator())
                    .setDuration(animationDuration)
                    .setListener(object : AnimatorListenerAdapter(){
                        override fun onAnimationEnd(animation: Animator?) {
                            // Hiding waits until the fade has finished before setting GONE, so the
                            // fade-out can be seen. A fade-in leaves visibility untouched here.
                            if(!value){
                                rootView.visibility = View.GONE
                            }
                        }
                    })
                    .start()
        }

    var backButtonShowed: Boolean
        @Deprecated(level = DeprecationLevel.ERROR, message = "Property does not have a getter")
        get() = throw noGetter()
        set(value) {
            backButton.visibility = if(value) View.VISIBLE else View.GONE
        }

    override fun createView(ui: AnkoContext<ViewGroup>) =
            with(ui){
                frameLayout {
                    this@EnlargedImageUI.rootView = this
                    backgroundResource = R.color.epubEnlargedImageBlackout

                    // Consume all touches so they don't reach the views underneath
                    setOnTouchListener { _, _ -> true }

                    imageView = imageView{
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }

                    frameLayout {
                        id = R.id.toolbar_back_button_epub
                        // The click listener is on the enclosing frame, so a tap anywhere in the
                        // toolbar-sized square, not only on the arrow, hides the overlay.
                        setOnClickListener {
                            isShowed = false
                        }
                        backButton = imageView {
                            adjustViewBounds = true
                            scaleType = ImageView.ScaleType.FIT_XY
                            imageResource = R.drawable.ic_back_white_epub
                        }.lparams {
                            margin = dimen(R.dimen.toolbarButtonPaddding)
                            width = dip(29)
                            height = dimen(R.dimen.toolbarButtonSize)
                        }
                    }.lparams {
                        width = dimen(R.dimen.toolbarSize)
                        height = dimen(R.dimen.toolbarSize)
                    }
                }
            }
}
