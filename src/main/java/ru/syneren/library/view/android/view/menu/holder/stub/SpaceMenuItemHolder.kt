/*
 * Menu row that only adds empty vertical space.
 */
package ru.syneren.library.view.android.view.menu.holder.stub

import android.app.Activity
import android.support.v7.widget.RecyclerView
import org.jetbrains.anko.matchParent
import ru.syneren.library.view.android.view.menu.holder.BaseMenuItemHolder

class SpaceMenuItemHolder(activity: Activity, callback: BaseMenuItemHolder.Callback) : BaseMenuItemHolder(activity, callback) {
    /**
     * Replaces the layout params on each bind: full parent width, height pixels tall.
     */
    fun bind(height: Int) {
        itemView.layoutParams = RecyclerView.LayoutParams(matchParent, height)
    }
}
