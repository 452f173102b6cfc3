/*
 * An article-level entry with no page list, always positioned at page 0.
 */
package ru.syneren.interactive.view.menu.item.display

import ru.syneren.library.Position

class NotStorageDisplayMenuItem(
    override val articleIndex: Int
) : DisplayMenuItem() {
    override val position = Position(articleIndex, 0)
}
