/*
 * Identifies the two article attributes that can be addressed: ORIENTATION and SCROLL_POSITION.
 */
package ru.syneren.napint.common.article

enum class ArticleAttrId {
    ORIENTATION,
    SCROLL_POSITION,
}
