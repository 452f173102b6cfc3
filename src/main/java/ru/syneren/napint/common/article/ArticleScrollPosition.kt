/*
 * Wraps a scroll position as a Float; no range is enforced, so any value, including negatives or
 * NaN, is accepted.
 */
package ru.syneren.napint.common.article

data class ArticleScrollPosition(val value: Float)
