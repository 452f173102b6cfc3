/*
 * Builds a menu row that draws a thin horizontal divider inside the holder's frame layout,
 * coloured with the divider colour resource.
 */
package ru.syneren.library.view.android.view.menu.holder.stub

import android.app.Activity
import android.view.Gravity
import android.widget.FrameLayout
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.menu.holder.BaseMenuItemHolder

class DividerMenuItemHolder(activity: Activity, callback: BaseMenuItemHolder.Callback) : BaseMenuItemHolder(activity, callback) {
    init {
        with(itemView as _FrameLayout) {
            // The row is 3 px tall and the 1 px child is centred vertically in it, leaving about 1
            // px of space above and below the line.
            layoutParams.height = 3
            view {
                backgroundResource = R.color.menuDivider
            }.apply {
                layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    width = matchParent
                    height = 1
                }
            }
        }
    }
}
