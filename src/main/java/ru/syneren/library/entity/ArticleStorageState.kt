/*
 * Pairs an article meta id with flags for whether it is stored and whether it is synchronized.
 */
package ru.syneren.library.entity

data class ArticleStorageState(val articleMetaId: Long, val isStorage: Boolean, val isSynchronized: Boolean)
