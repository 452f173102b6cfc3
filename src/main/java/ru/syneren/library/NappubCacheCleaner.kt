package ru.syneren.library

internal interface NappubCacheCleaner {
    /**
     * Implementations decide whether cleaning is needed; a call may do nothing.
     */
    fun cleanIfNeeded(articleMetaId: ArticleMetaId)
}
