package ru.syneren.library.exceptions

/**
 * Keeps the id of the undefined user and also includes it in its message.
 */
class UserUndefinedException(val userId: Long): Exception("user with userId=$userId undefined")
