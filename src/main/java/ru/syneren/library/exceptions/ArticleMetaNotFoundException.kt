/*
 * Unchecked error that keeps the missing article meta id and also puts it in its message.
 */
package ru.syneren.library.exceptions

class ArticleMetaNotFoundException(val articleMetaId: Long) : RuntimeException("article meta with articleMetaId=$articleMetaId not found")
