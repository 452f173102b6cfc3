/*
 * Shows one article page as two full-size layers, with the preview stacked over the content.
 * showContent fades the preview out over ANIMATION_DURATION, which uncovers the content.
 * showPreview makes the preview opaque again at once.
 */
package ru.syneren.interactive.view.android.article.asset

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.LinearLayout
import kotlin.DeprecationLevel
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.interactive.view.android.SimpleAssetView
import ru.syneren.interactive.view.article.ArticleAssetPresenter
import ru.syneren.interactive.view.article.ArticleAssetView

@SuppressLint("ViewConstructor")
class AndroidArticleAssetView(
        private val presenter: ArticleAssetPresenter<Bitmap>,
        context: Context
) : FrameLayout(context), ArticleAssetView<Bitmap> {

    companion object {
        private const val ANIMATION_DURATION = 200L
    }

    /**
     * Both layers fill this frame, so the preview covers the content exactly while it is opaque.
     */
    override val previewView : SimpleAssetView = SimpleAssetView(context).apply {
        layoutParams = LayoutParams(matchParent, matchParent)
    }
    override val contentView : SimpleAssetView = SimpleAssetView(context).apply {
        layoutParams = LayoutParams(matchParent, matchParent)
    }

    /**
     * The content is added first and the preview second, so the preview is drawn on top.
     */
    init {
        addView(contentView)
        addView(previewView)
    }

    /**
     * This property is write-only, and reading it is a compile-time error because of
     * DeprecationLevel.ERROR. Setting true gives a transparent background and false gives white.
     */
    override var isBackgroundTransparent: Boolean
        @Deprecated(message = "Property does not have a getter", level = DeprecationLevel.ERROR)
        get() = AnkoInternals.noGetter()
        set(isTransparent) {
            backgroundColor = if (isTransparent) Color.TRANSPARENT else Color.WHITE
        }

    override fun setSize(size: ViewSize) {
        // The width and height are passed straight into LinearLayout parameters, which fit a
        // LinearLayout parent.
        layoutParams = LinearLayout.LayoutParams(size.width, size.height)
    }

    /**
     * A zero duration makes the preview opaque with no visible fade.
     */
    override fun showPreview() {
        previewView.animate()
                .alpha(1f)
                .setDuration(0L)
                .start()
    }

    /**
     * Only the alpha changes here, and the preview stays attached and in place once hidden.
     */
    override fun showContent() {
        previewView.animate()
                .alpha(0f)
                .setDuration(ANIMATION_DURATION)
                .start()
    }

}
