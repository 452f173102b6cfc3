/*
 * Unchecked error that carries the integer code from a failed vendor transaction query.
 */
package ru.syneren.library.exceptions

class CanNotQueryVendorTransactionsException(val code: Int): RuntimeException("can not query vendor transactions, code=$code")
