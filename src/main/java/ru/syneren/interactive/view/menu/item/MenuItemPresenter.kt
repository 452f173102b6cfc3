/*
 * Common contract for menu item presenters: each exposes its view, can be destroyed, and reports
 * clicks by position.
 */
package ru.syneren.interactive.view.menu.item

import ru.syneren.library.Position

interface MenuItemPresenter {

    val view: MenuItemView

    fun destroy()

    interface Callback {

        fun onClick(position: Position)
    }
}
