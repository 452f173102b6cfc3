/*
 * Runtime exception type with no message or fields of its own.
 */
package ru.syneren.interactive.loader

class TooLowMemoryException : RuntimeException()
