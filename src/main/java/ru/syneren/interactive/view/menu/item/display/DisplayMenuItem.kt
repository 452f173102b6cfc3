/*
 * Closed family of menu entries, each locating an article page.
 */
package ru.syneren.interactive.view.menu.item.display

import ru.syneren.library.Position

sealed class DisplayMenuItem {
    abstract val position: Position
    abstract val articleIndex: Int
}
