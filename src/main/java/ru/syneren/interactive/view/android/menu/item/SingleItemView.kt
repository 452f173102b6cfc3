/*
 * One menu item: an AssetImageView with a corner image drawn on top of it, both given the item
 * height passed in, and a click on the item is forwarded to the presenter.
 */
package ru.syneren.interactive.view.android.menu.item

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import org.jetbrains.anko.dimen
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import ru.syneren.interactive.view.android.R
import ru.syneren.interactive.view.menu.item.SingleMenuItemPresenter
import ru.syneren.interactive.view.menu.item.SingleMenuItemView
import ru.syneren.library.Position

@SuppressLint("ViewConstructor")
class SingleItemView(context: Context, position: Position, itemHeight: Int) :
    FrameLayout(context), SingleMenuItemView<Bitmap> {

  /**
   * Must be set before the first click, or the click listener throws
   * UninitializedPropertyAccessException.
   */
  lateinit var presenter: SingleMenuItemPresenter<Bitmap>
  override val assetView = AssetImageView(context, position).apply {
    // Replaces the params AssetImageView sets itself, with the same margins and zero height.
    layoutParams = FrameLayout.LayoutParams(matchParent, 0).apply {
      leftMargin = context.dimen(R.dimen.menuItemHorizontalMargin)
      rightMargin = context.dimen(R.dimen.menuItemHorizontalMargin)
      bottomMargin = context.dimen(R.dimen.menuItemBottomMargin)
    }
    scaleType = ImageView.ScaleType.CENTER_CROP
  }
  private val corners = ImageView(context).apply {
    // Same margins as assetView, so the corner image covers exactly the picture area.
    layoutParams = FrameLayout.LayoutParams(matchParent, 0).apply {
      leftMargin = context.dimen(R.dimen.menuItemHorizontalMargin)
      rightMargin = context.dimen(R.dimen.menuItemHorizontalMargin)
      bottomMargin = context.dimen(R.dimen.menuItemBottomMargin)
    }
    imageResource = R.drawable.corner
  }

  init {
    layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
    addView(assetView)
    // Added after assetView, so the corners are drawn over the picture.
    addView(corners)
    setOnClickListener {
      presenter.onClick()
    }
    // Both views start at height 0, so the item is invisible until these heights are set.
    assetView.layoutParams.height = itemHeight
    assetView.requestLayout()
    corners.layoutParams.height = itemHeight
    corners.requestLayout()
  }
}
