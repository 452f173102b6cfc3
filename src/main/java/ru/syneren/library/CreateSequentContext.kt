/*
 * Alias for Double values that represent a diagonal size.
 */
package ru.syneren.library

internal typealias DiagonalSize = Double
