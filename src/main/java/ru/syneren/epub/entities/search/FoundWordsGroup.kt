/*
 * Groups a set of found words and works out, once at construction, the smallest start offset and
 * the largest end offset among them.
 */
package ru.syneren.epub.entities.search

data class FoundWordsGroup(
    val foundWords: Set<FoundWord>
) {
    var minStartIndex: Int = Int.MAX_VALUE
        private set

    var maxEndIndex: Int = Int.MIN_VALUE
        private set

    /**
     * With an empty set, both bounds keep their initial extremes, so minStartIndex ends up greater
     * than maxEndIndex.
     */
    init {
        for (foundWord in foundWords) {
            val foundWordStartIndex = foundWord.startIndex
            val foundWordEndIndex = foundWord.endIndex

            if (foundWordStartIndex < minStartIndex) {
                minStartIndex = foundWordStartIndex
            }

            if (foundWordEndIndex > maxEndIndex) {
                maxEndIndex = foundWordEndIndex
            }
        }
    }
}
