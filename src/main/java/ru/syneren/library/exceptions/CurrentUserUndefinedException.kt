/*
 * Extends Exception, not RuntimeException, and carries only a fixed message with no user id.
 */
package ru.syneren.library.exceptions

class CurrentUserUndefinedException: Exception("current user undefined")
