/*
 * Cleans cached data for the given article meta id when the implementation deems it necessary.
 */
package ru.syneren.library

interface NappubCacheCleaner {
    fun cleanIfNeeded(articleMetaId: ArticleMetaId)
}
