/*
 * Boolean page attribute under the LOADED id, starting as false.
 */
package ru.syneren.interactive.page.attr.impl

import ru.syneren.interactive.page.attr.PageAttr
import ru.syneren.interactive.page.attr.PageAttrId

class LoadedPageAttr : PageAttr<Boolean>(
    id = PageAttrId.LOADED,
    startValue = false
)
