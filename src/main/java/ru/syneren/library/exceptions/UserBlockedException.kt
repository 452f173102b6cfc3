package ru.syneren.library.exceptions

/**
 * Extends Exception with a fixed message and no user details.
 */
class UserBlockedException : Exception("user blocked")
