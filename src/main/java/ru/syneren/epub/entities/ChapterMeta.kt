/*
 * Describes a chapter by index and href, with titleOrDefault substituting a fixed placeholder when
 * the title is null.
 */
package ru.syneren.epub.entities

data class ChapterMeta(
    val index: Int,
    val title: String?,
    val href: String
) {
    fun titleOrDefault() = title ?: DEFAULT_TITLE

    companion object {
        const val DEFAULT_TITLE = "Без заголовка"
    }
}
