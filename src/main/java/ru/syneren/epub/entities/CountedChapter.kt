/*
 * Converts between a fractional position within a chapter and its pages, treating each page's
 * symbolsCount as its share of the chapter's length.
 */
package ru.syneren.epub.entities

import kotlin.math.roundToInt

data class CountedChapter(
    val href: String,
    val chapterIndex: Int,
    val pages: List<Page>
) {

    /**
     * Clamps to the last symbol so that position 1.0 stays on the final page: pages of 10 and 10
     * give 20, clamped to 19, which is page 1.
     */
    fun pageIndex(chapterPosition: Double) =
        pageIndexWithSymbolIndex(
            absoluteOffsetInSymbols(chapterPosition)
                .coerceAtMost(pages.sumOf { it.symbolsCount } - 1)
        ).first

    /**
     * Walks the cumulative page borders: with pages of 10 and 10, offset 15 yields page 1, symbol
     * 5, and an offset past the end yields 0 to 0.
     */
    fun pageIndexWithSymbolIndex(absoluteOffsetInSymbols: Int): Pair<Int, Int> {
        var pageIndex = 0
        var symbolIndexBorder = 0
        pages.forEach {
            if (absoluteOffsetInSymbols < symbolIndexBorder + it.symbolsCount) {
                return pageIndex to (absoluteOffsetInSymbols - symbolIndexBorder)
            }

            pageIndex++
            symbolIndexBorder += it.symbolsCount
        }
        return 0 to 0
    }

    fun absoluteOffsetInSymbols(
        chapterPosition: Double
    ): Int {
        val symbolsCount = pages.sumOf { it.symbolsCount }
        return (chapterPosition * symbolsCount).roundToInt()
    }

    /**
     * By default it measures to the middle of the page: with pages of 10 and 10, index 1 gives (10
     * + 5) / 20 = 0.75.
     */
    fun progress(
        pageIndex: Int,
        symbolsOffset: Int = pages.getOrNull(pageIndex)?.symbolsCount?.div(2) ?: 0
    ): Double {
        val offset = offsetInSymbols(pageIndex)
        val symbols = pages.sumOf { it.symbolsCount }
        return (offset + symbolsOffset.toDouble()) / symbols
    }

    private fun offsetInSymbols(pageIndex: Int): Int {
        var symbolsCount = 0
        for(index in 0 until pageIndex) {
            symbolsCount += pages[index].symbolsCount
        }
        return symbolsCount
    }

    interface Page {
        val symbolsCount: Int
        val anchors: List<String>
    }
}
