/*
 * Message-less exception with no fields or cause, so only its type tells callers what failed.
 */
package ru.syneren.library.exceptions

class InvalidLoginOrPasswordException: Exception()
