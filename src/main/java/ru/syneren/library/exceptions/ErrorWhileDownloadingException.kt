/*
 * Exception with no message, no cause and no fields, so callers can tell it apart only by its
 * type.
 */
package ru.syneren.library.exceptions

class ErrorWhileDownloadingException: Exception()
