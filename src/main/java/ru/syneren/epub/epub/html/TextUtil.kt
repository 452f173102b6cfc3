package ru.syneren.epub.epub.html

/**
 * Turns the text of an HTML content node into plain text.
 */
object TextUtil {
    private val ENTITY = Regex("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z][a-zA-Z0-9]*);")
    private val WHITESPACE = Regex("[ \\t\\n\\r\\f]+")

    private val NAMED_ENTITIES = mapOf(
        "amp" to "&", "lt" to "<", "gt" to ">", "quot" to "\"", "apos" to "'", "nbsp" to "\u00A0",
        "shy" to "\u00AD", "ensp" to "\u2002", "emsp" to "\u2003", "thinsp" to "\u2009",
        "ndash" to "\u2013", "mdash" to "\u2014", "lsquo" to "\u2018", "rsquo" to "\u2019",
        "sbquo" to "\u201A", "ldquo" to "\u201C", "rdquo" to "\u201D", "bdquo" to "\u201E",
        "laquo" to "\u00AB", "raquo" to "\u00BB", "hellip" to "\u2026", "bull" to "\u2022",
        "middot" to "\u00B7", "copy" to "\u00A9", "reg" to "\u00AE", "trade" to "\u2122",
        "deg" to "\u00B0", "sect" to "\u00A7", "para" to "\u00B6", "times" to "\u00D7",
        "divide" to "\u00F7", "plusmn" to "\u00B1", "minus" to "\u2212", "euro" to "\u20AC",
        "pound" to "\u00A3", "prime" to "\u2032", "Prime" to "\u2033",
        "dagger" to "\u2020", "Dagger" to "\u2021", "numero" to "\u2116"
    )

    /**
     * Replaces named and numeric character references; an unknown name is kept as written. With
     * [collapseWhitespace], every run of spaces, tabs and line breaks becomes one space, as a
     * browser shows it outside pre.
     */
    fun replaceHtmlEntities(text: String, collapseWhitespace: Boolean): String {
        val plain = if (collapseWhitespace) text.replace(WHITESPACE, " ") else text
        return plain.replace(ENTITY) { match ->
            val name = match.groupValues[1]
            when {
                name.startsWith("#x") || name.startsWith("#X") -> name.drop(2).toIntOrNull(16)?.let { codePoint(it) }
                name.startsWith("#") -> name.drop(1).toIntOrNull()?.let { codePoint(it) }
                else -> NAMED_ENTITIES[name]
            } ?: match.value
        }
    }

    private fun codePoint(value: Int): String? = if (Character.isValidCodePoint(value)) String(Character.toChars(value)) else null
}
