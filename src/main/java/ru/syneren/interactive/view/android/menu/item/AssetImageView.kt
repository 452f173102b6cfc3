/*
 * Image view for one menu item's asset: it shows a placeholder colour drawable until display hands
 * it a bitmap, and returns to that placeholder on clear. Its toString, built from the article and
 * page index of its Position, labels each log line.
 */
package ru.syneren.interactive.view.android.menu.item

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.v4.content.res.ResourcesCompat
import android.widget.FrameLayout
import android.widget.ImageView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.matchParent
import ru.syneren.interactive.loader.ResourceView
import ru.syneren.interactive.view.android.R
import ru.syneren.library.Position
import ru.syneren.log.KLogging

@SuppressLint("ViewConstructor")
class AssetImageView(context: Context, private val position: Position) : ImageView(context),
    ResourceView<Bitmap> {
  companion object : KLogging()

  /**
   * Kept so that clear restores the same drawable that init set.
   */
  private val placeholderDrawable: Drawable?

  init {
    placeholderDrawable =
        ResourcesCompat.getDrawable(resources, R.color.menuItemPlaceholder, null)
    /**
     * Height starts at 0; a containing view such as SingleItemView sets the real height.
     */
    layoutParams = FrameLayout.LayoutParams(matchParent, 0).apply {
      leftMargin = context.dimen(R.dimen.menuItemHorizontalMargin)
      rightMargin = context.dimen(R.dimen.menuItemHorizontalMargin)
      bottomMargin = context.dimen(R.dimen.menuItemBottomMargin)
    }
    setImageDrawable(placeholderDrawable)
    scaleType = ScaleType.CENTER_CROP
  }

  override fun display(resource: Bitmap) {
    imageBitmap = resource
    logger.info { "$this displayed" }
  }

  override fun clear() {
    setImageDrawable(placeholderDrawable)
    logger.info { "$this cleared" }
  }

  override fun toString(): String {
    return "AssetImageView@${position.articleIndex}-${position.pageIndex}"
  }
}
