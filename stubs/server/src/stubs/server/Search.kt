// Stand-in for the publisher's server, which can't be had here: search over the articles' own text
// (interactive pages, epub chapters) with highlighted fragments, and search tips from the history of
// asked queries and the words of the texts.
package stubs.server

class SearchUnit(val issue: IssueData, val article: ArticleData, val href: String, val text: String)

class Hit(val unit: SearchUnit, val position: Int, val highlight: String)

class Search(private val store: Store) {

    private val units: List<SearchUnit> = store.data.issues.flatMap { issue ->
        issue.articles.flatMap { article ->
            article.chapters?.mapIndexed { index, chapter -> SearchUnit(issue, article, Files.chapterHref(index), chapter.text) }
                ?: listOf(SearchUnit(issue, article, "", article.pages.orEmpty().joinToString("\n") { it.text }))
        }
    }

    private val words: List<String> = units
        .flatMap { unit -> Regex("\\p{L}{3,}").findAll(unit.text.lowercase()).map { it.value }.toList() }
        .distinct()
        .sorted()

    /**
     * Units of visible issues that hold every word of the query, newest issue first, then in article
     * and chapter order. The fragment starts about a quarter of its size before the first word found.
     */
    fun hits(query: String, fragmentSize: Int, issueId: Long? = null): List<Hit> {
        val queryWords = query.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (queryWords.isEmpty()) return emptyList()
        return units
            .filter { it.issue.publication && !it.issue.blocked && it.issue.active && (issueId == null || it.issue.id == issueId) }
            .sortedByDescending { it.issue.published }
            .mapNotNull { unit ->
                val lower = unit.text.lowercase()
                val positions = queryWords.map { lower.indexOf(it) }
                if (positions.any { it < 0 }) null else {
                    val first = positions.minOrNull()!!
                    Hit(unit, first, highlight(unit.text, queryWords, first, fragmentSize.coerceAtLeast(1)))
                }
            }
    }

    private fun highlight(text: String, queryWords: List<String>, first: Int, size: Int): String {
        val from = (first - size / 4).coerceAtMost(text.length - size).coerceAtLeast(0)
        // A fragment cut inside a word starts after that word's end instead.
        val start = if (from == 0) 0 else text.indexOf(' ', from).takeIf { it in from until first }?.plus(1) ?: from
        val part = text.substring(start, (start + size).coerceAtMost(text.length)).replace('\n', ' ')
        val lower = part.lowercase()
        val out = StringBuilder()
        var index = 0
        while (index < part.length) {
            val word = queryWords.filter { lower.startsWith(it, index) }.maxByOrNull { it.length }
            if (word != null) {
                out.append(HIGHLIGHT_START).append(Files.escape(part.substring(index, index + word.length))).append("</span>")
                index += word.length
            } else {
                out.append(Files.escape(part[index].toString()))
                index++
            }
        }
        return out.toString()
    }

    fun record(query: String, user: User?) {
        val phrase = query.trim()
        if (phrase.isEmpty()) return
        store.searches.add(phrase)
        user?.searches?.add(phrase)
    }

    /** Asked phrases, the most asked first. */
    private fun popular(): List<String> = store.searches
        .groupBy { it.lowercase() }
        .entries
        .sortedByDescending { it.value.size }
        .map { it.value.first() }

    private fun recent(user: User): List<String> = user.searches.reversed().distinctBy { it.lowercase() }

    private fun List<String>.startingWith(phrase: String) = filter { it.lowercase().startsWith(phrase.lowercase()) }

    /** kind is the last part of the path: history-without-phrase, history-with-phrase or history-by-user. */
    fun tips(kind: String, phrase: String?, user: User?): Map<String, Any> {
        val regular = if (phrase == null) popular() else (popular().startingWith(phrase) + words.startingWith(phrase.trim()))
        return when (kind) {
            "history-with-phrase" -> mapOf("phrases" to regular.distinct().take(TIPS))
            else -> mapOf("items" to listOfNotNull(
                user?.let { mapOf("index" to "by-appuser", "phrases" to recent(it).startingWith(phrase ?: "").take(TIPS)) },
                mapOf("index" to "regular", "phrases" to regular.distinct().take(TIPS))
            ))
        }
    }

    companion object {
        private const val TIPS = 10
        const val HIGHLIGHT_START = "<span style=\"background-color: #ffd54f;\">"
    }
}
