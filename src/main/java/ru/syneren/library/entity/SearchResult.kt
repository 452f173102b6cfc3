/*
 * Immutable record of one search hit, tying an article to its issue.
 */
package ru.syneren.library.entity

data class SearchResult (
    val articleId : Long,
    val issueId: Long,
    val snippet: String,
    val progress: Double,
    val href: String,
    val isFromUpdate : Boolean
)
