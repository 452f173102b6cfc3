/*
 * Unchecked error that keeps the integer code of a failed product query, also shown in its
 * message.
 */
package ru.syneren.library.exceptions

class CanNotGetProductsException(val code: Int): RuntimeException("can not get products, code=$code")
