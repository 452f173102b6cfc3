/*
 * Unchecked error that exposes the missing bookmark id and repeats it in its message.
 */
package ru.syneren.library.exceptions

class BookmarkNotFoundException(val bookmarkId: Long): RuntimeException("bookmark with bookmarkId=$bookmarkId not found")
