/*
 * Starts downloading one article of an issue in the caller's scope, reports progress as Long
 * values and returns a Deferred.
 */
package ru.syneren.library.sources.cloud.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import ru.syneren.library.entity.Issue

interface ArticlesDownloader {

    fun download(
        articleMetaId: Long,
        issue: Issue,
        onProgressChange: (Long) -> Unit,
        scope: CoroutineScope
    ): Deferred<Unit>

}
