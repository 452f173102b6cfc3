/*
 * Records one matched word with its root and its start and end offsets.
 */
package ru.syneren.epub.entities.search

data class FoundWord(
    val word: String,
    val root: String,
    val startIndex: Int,
    val endIndex: Int
)
