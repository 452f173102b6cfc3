/*
 * Receives an attribute's id and new value whenever PageAttr.set runs.
 */
package ru.syneren.interactive.page.attr

interface PageAttrCallback {
    fun onPageAttrChanged(attrId: PageAttrId, value: Any)
}
