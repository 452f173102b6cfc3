/*
 * Base RecyclerView holder for menu rows. The constructor builds a frame root through the
 * companion that fills the row's width and wraps its content height. Subclasses add their views to
 * that root in their init blocks, and bindItem sends row clicks to the shared Callback.
 */
package ru.syneren.library.view.android.view.menu.holder

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import org.jetbrains.anko.AnkoContextImpl
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import ru.syneren.library.view.android.view.menu.MenuItem

abstract class BaseMenuItemHolder(activity: Activity, private val callback: Callback) : RecyclerView.ViewHolder(createRoot(activity)) {

    companion object {
        // Root is a _FrameLayout; subclasses add their own views into it.
        private fun createRoot(activity: Activity): View{
            // The false flag stops Anko from making the frame the activity's content view, so the
            // frame is only returned as the holder root.
            val ankoContext = AnkoContextImpl<Context>(activity, activity, false)
            ankoContext.frameLayout {
                layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
            }
            return ankoContext.view
        }
    }

    interface Callback {
        fun onItemClick(menuItem: MenuItem)
        fun onPushesEnabledChange(isEnabled: Boolean)
        fun onLogoutClick()
    }

    /**
     * This replaces any earlier listener, so a recycled holder reports only the item it was last
     * bound to.
     */
    fun bindItem(menuItem: MenuItem) {
        itemView.setOnClickListener { callback.onItemClick(menuItem) }
    }
}
