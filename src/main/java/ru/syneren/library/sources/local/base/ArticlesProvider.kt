/*
 * Declares a suspending lookup of an Article by article meta id, which may yield null.
 */
package ru.syneren.library.sources.local.base

import ru.syneren.interactive.article.Article

interface ArticlesProvider {

    suspend fun load(articleMetaId: Long): Article?

}
