/*
 * Identifies page attributes; LOADED is the only identifier defined here.
 */
package ru.syneren.interactive.page.attr

enum class PageAttrId {
    LOADED
}
