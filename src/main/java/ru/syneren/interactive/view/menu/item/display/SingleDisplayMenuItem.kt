/*
 * Entry for one page of an article, carrying a ratio alongside its position.
 */
package ru.syneren.interactive.view.menu.item.display

import ru.syneren.library.Position

class SingleDisplayMenuItem(
    override val articleIndex: Int,
    val pageIndex: Int,
    val ratio: Float
) : DisplayMenuItem() {
    override val position = Position(articleIndex, pageIndex)
}
