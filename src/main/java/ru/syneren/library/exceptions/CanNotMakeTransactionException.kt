/*
 * Unchecked error that keeps the integer code of a failed transaction, also shown in its message.
 */
package ru.syneren.library.exceptions

class CanNotMakeTransactionException(val code: Int): RuntimeException("can not make transaction, code=$code")
