/*
 * Identifies one page in the menu by article and page index, together with its ratio.
 */
package ru.syneren.interactive.view.menu.item

data class PageMenuItem(val articleIndex: Int, val pageIndex: Int, val ratio: Float)
