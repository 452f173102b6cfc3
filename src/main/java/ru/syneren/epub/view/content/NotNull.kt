package ru.syneren.epub.view.content

/**
 * Runs [block] on the value when there is one; gives null otherwise.
 */
internal inline fun <T : Any, R> T?.notNull(block: (T) -> R): R? = this?.let(block)
