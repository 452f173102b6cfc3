/*
 * Parses price strings by keeping only ASCII digits and dots; unparsable results become zero.
 */
package ru.syneren.library.view

private val digits = "0123456789"
private fun Char.isDigit() = digits.contains(this)
private fun String.filterPrice() = filter { it.isDigit() || it == '.' }

/**
 * A kept dot makes toLongOrNull fail, so "1,299.50" yields 0 here but 1299.5 below.
 */
fun String.parsePriceLong() = filterPrice().toLongOrNull() ?: 0
fun String.parsePriceDouble() = filterPrice().toDoubleOrNull() ?: 0.0
