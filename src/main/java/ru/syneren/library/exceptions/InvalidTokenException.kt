/*
 * Passes the caller's text straight through as the message and stores no token data.
 */
package ru.syneren.library.exceptions

class InvalidTokenException(message: String) : Exception(message)
