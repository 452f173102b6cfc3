package ru.syneren.library.exceptions

/**
 * Keeps the wrapped throwable both as the source property and as the standard cause.
 */
class SubscriptionFailedException(val source: Throwable) : Exception(source)
