/*
 * Passes the caller's text through as the message, with no status code or cause.
 */
package ru.syneren.library.exceptions

class RequestFailedException(message: String) : Exception(message)
