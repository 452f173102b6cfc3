/*
 * Marker interface with no members, implemented by menu item views so presenters can expose them
 * uniformly.
 */
package ru.syneren.interactive.view.menu.item

interface MenuItemView
