/*
 * Wraps an article's string identifier; data class equality compares value, so two ids built from
 * equal strings are equal.
 */
package ru.syneren.napint.common.article

data class ArticleId(val value: String)
