package ru.syneren.library.exceptions

/**
 * Message-less exception with no fields, so only its type signals the username rule.
 */
class UsernameMustBeEmailException : Exception()
