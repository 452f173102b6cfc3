/*
 * Unchecked error that keeps the article meta id whose issue lookup failed.
 */
package ru.syneren.library.exceptions

class IssueByArticleMetaIdNotFoundException(val articleMetaId: Long) : RuntimeException("issue by articleMetaId=$articleMetaId not found")
