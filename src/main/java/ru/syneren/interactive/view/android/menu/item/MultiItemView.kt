/*
 * Stacks several menu item views vertically inside a NestedScrollView, so a long group scrolls as
 * one menu item.
 */
package ru.syneren.interactive.view.android.menu.item

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import ru.syneren.interactive.view.menu.item.MenuItemPresenter
import ru.syneren.interactive.view.menu.item.MenuItemView

@SuppressLint("ViewConstructor")
class MultiItemView(context: Context, itemViews: List<MenuItemView>) : NestedScrollView(context),
    MenuItemView {

  /**
   * Not assigned in this class; reading it before it is set throws.
   */
  lateinit var presenter: MenuItemPresenter

  init {
    addView(LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      layoutParams =
          FrameLayout.LayoutParams(matchParent, wrapContent)
      itemViews.forEach { view ->
        addView(view as View)
      }
    })
  }
}
