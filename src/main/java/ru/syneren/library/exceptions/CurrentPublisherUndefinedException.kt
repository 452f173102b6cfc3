/*
 * Unchecked error with a fixed message and no identifying fields.
 */
package ru.syneren.library.exceptions

class CurrentPublisherUndefinedException : RuntimeException("current publisher is undefined")
