package ru.syneren.interactive.article.attr

import ru.syneren.napint.common.article.ArticleAttrId

abstract class ArticleAttr<T: Any>(val id: ArticleAttrId, startValue: T?) {

    /**
     * Assigning value directly does not notify; only set reaches the callback.
     */
    var value: T? = startValue

    private var callback: ArticleAttrCallback? = null

    /**
     * Holds one callback; a later call replaces the earlier one.
     */
    internal fun setCallback(callback: ArticleAttrCallback) {
        this.callback = callback
    }

    // Stores the value and notifies the callback, if one is attached
    internal fun set(value: T?) {
        this.value = value
        callback?.onArticleAttrChanged(id, value as Any)
    }

}
