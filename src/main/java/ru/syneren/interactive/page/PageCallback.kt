/*
 * Listener that Page notifies when its loaded status changes or an attribute changes, tagged with
 * the page index.
 */
package ru.syneren.interactive.page

import ru.syneren.interactive.page.attr.PageAttrId
import ru.syneren.napint.common.ConcreteOrientation

interface PageCallback {
    fun onPageAttrChanged(pageIndex: Int, attrId: PageAttrId, value: Any)
    fun onPageLoadedChange(
        loaded: Boolean,
        pageIndex: Int,
        orientation: ConcreteOrientation
    )
}
