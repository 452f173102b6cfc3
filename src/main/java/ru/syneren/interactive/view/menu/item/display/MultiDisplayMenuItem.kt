/*
 * Groups several single-page entries under one article, positioned at that article's page 0.
 */
package ru.syneren.interactive.view.menu.item.display

import ru.syneren.library.Position

class MultiDisplayMenuItem(
    override val articleIndex: Int,
    val menuItems: List<SingleDisplayMenuItem>
) : DisplayMenuItem() {
    override val position = Position(articleIndex, 0)
}
