/*
 * Unchecked error that carries the integer code from a failed billing setup.
 */
package ru.syneren.library.exceptions

class CanNotInitBillingException(val code: Int): RuntimeException("can not init billing, code=$code")
