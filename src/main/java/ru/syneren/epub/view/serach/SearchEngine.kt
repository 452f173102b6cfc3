/*
 * Finds spots in a text where every query word occurs close to the others. Each query word is cut
 * to a root, and every place that root occurs in the text is recorded. Around each occurrence,
 * occurrences of the other words within a distance are gathered. Only groups that hold all roots
 * are kept, and groups covering the same positions are merged into one.
 */
package ru.syneren.epub.view.serach

import ru.syneren.epub.entities.search.FoundWord
import ru.syneren.epub.entities.search.FoundWordsGroup

class SearchEngine {

    companion object {
        private const val minRootSize = 3
        private val vowels = arrayOf('а', 'е', 'ё', 'и', 'й', 'о', 'у', 'э', 'ы', 'я', 'ю', 'ь', 'ъ')
    }

    private data class WordWithRoot(
        val word: String,
        val root: String
    )

    fun search(q: String, text: String): List<FoundWordsGroup> {
        /**
         * The query is lowercased but the text is not, so matching is case-sensitive against the
         * text as given. Blank tokens from repeated spaces are dropped.
         */
        val words = q.lowercase()
            .split(' ')
            .filterNot { it.isBlank() || it in setOf(".", ",", "—", "-", ":", ";", "(", ")", "{", "}", "!", "?") }

        val wordsWithRoot = words.map { WordWithRoot(it, root(it)) }
        val roots = wordsWithRoot.map { it.root }

        /**
         * The match end uses the full word length, not the root length. For example, "кошка" found
         * at 10 spans 10..15.
         */
        val foundWordsPerRoot = wordsWithRoot
            .map { root -> root to allIndicesOf(text, root.root).map { FoundWord(root.word, root.root, it, it + root.word.length) } }

        /**
         * This is the largest allowed gap in characters between neighbouring matches. A
         * 9-character query gives 4.
         */
        val distance = q.length / 2

        val allWords = foundWordsPerRoot.flatMap { it.second }

        val groups = allWords
            .map { currentWord ->
                val group = mutableSetOf(currentWord)
                foundWordsPerRoot
                    .filterNot { it.first.word == currentWord.word }
                    .forEach { foundGroup ->
                        foundGroup.second.forEach { foundWord ->
                            val leftDistance = currentWord.startIndex - foundWord.endIndex
                            val rightDistance = foundWord.startIndex - currentWord.endIndex

                            // Overlapping matches give negative gaps on both sides and are not
                            // added. A group is built only around currentWord, so matches are not
                            // chained through each other.
                            if ((leftDistance >= 0 && distance >= leftDistance)
                                || (rightDistance >= 0 && distance >= rightDistance)
                            ) {
                                group += foundWord
                            }
                        }
                    }
                group
            }

        // groups covering the same positions share a key; the first such group is kept
        return groups
            .filter { it.map { w -> w.root }.containsAll(roots) }
            .map { Pair(it.map { w -> Pair(w.startIndex, w.endIndex) }.sortedBy { w -> w.first }.toList().joinToString("") { w -> w.first.toString() + w.second.toString() }, it) }
            .reversed()
            .toMap()
            .toList()
            .map { FoundWordsGroup(it.second) }
    }

    private fun root(word: String): String {
        // "кошка" drops its trailing 'а' and gives the root "кошк". Words of up to 3 characters
        // are kept whole.
        if (word.length <= 3) return word
        for (index in (word.length - 1) downTo 0) {
            if (word[index] !in vowels) {
                return if ((index + 1) >= minRootSize) {
                    word.substring(0, index + 1)
                } else word
            }
        }
        // A word made only of listed vowels keeps its full form.
        return word
    }

    private fun allIndicesOf(s: String, word: String): List<Int> {
        val indices = mutableListOf<Int>()
        var i = -1
        do {
            // Searching from i + 1 also finds overlapping occurrences. indexOf returns -1 when no
            // more are found, which ends the loop.
            i = s.indexOf(word, i + 1)
            if (i >= 0) {
                val previous = s.getOrNull(i - 1)
                // short roots only count when they start a word
                if (word.length > 3 || previous == null || previous.isWhitespace()) {
                    indices.add(i)
                }
            }
        } while (i >= 0)
        return indices
    }
}
