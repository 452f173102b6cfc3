/*
 * Unchecked error with a fixed message that carries no magazine data.
 */
package ru.syneren.library.exceptions

class CurrentMagazineUndefinedException : RuntimeException("current magazine undefined")
