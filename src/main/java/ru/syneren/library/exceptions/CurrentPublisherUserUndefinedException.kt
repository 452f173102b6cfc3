/*
 * Extends Exception, not RuntimeException, and carries only a fixed message with no fields.
 */
package ru.syneren.library.exceptions

class CurrentPublisherUserUndefinedException : Exception("current publisher user undefined")
