/*
 * Holds a typed page attribute; set stores a value and reports it to the callback, while assigning
 * value directly does not.
 */
package ru.syneren.interactive.page.attr

abstract class PageAttr<T>(val id: PageAttrId, startValue: T) {

    private var callback: PageAttrCallback? = null

    var value: T = startValue

    internal fun setCallback(callback: PageAttrCallback) {
        this.callback = callback
    }

    internal fun set(value: T) {
        this.value = value
        callback?.onPageAttrChanged(id, value as Any)
    }
}
