/*
 * Unchecked error with a fixed message and no publisher id.
 */
package ru.syneren.library.exceptions

class PublisherUndefinedException: RuntimeException("publisher undefined")
