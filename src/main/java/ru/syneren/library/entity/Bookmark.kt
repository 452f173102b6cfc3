package ru.syneren.library.entity

/**
 * issueType and isNote live in the class body, so the generated equals, hashCode, toString and
 * copy ignore them; they are derived from the constructor values instead.
 */
data class Bookmark(
    val id: Long,                          // Id закладки
    val title: String,                     // Заголовок закладки
    val publisherId: Long,                 // Id издательства
    val magazineId: Long,                  // Id журнала
    val issueId: Long,                     // Id выпуска
    val articleMetaId: Long,               // Id статьи
    val issueTitle: String,                // Заголовок выпуска
    val issueDescription: String,          // Описание выпуска
    val description: String,               // Описание закладки
    val createTime: Long,                  // Дата добавления закладки
    val chapterIndex: Int,                 // Индекс главы
    val chapterPosition: Double,           // Позиция в главе
    val selectionText: String? = null,     // Выделения текста в закладке
    val selectedSymbolsCount: Int? = null, // Кол-во выделеных символов
    val backgroundColor: SelectionColor? = null // цвет выделеного текста
) {

    /**
     * Цвета закладок-заметок
     */
    enum class SelectionColor() {
        YELLOW,
        GREEN,
        BLUE,
        PINK,
        VIOLATE,
        ORANGE
    }

    /**
     * Параметры сортировки заметок
     */
    enum class SortRule {
        BY_CREATE_DATE, BY_ISSUE_PUBLISH_DATE
    }

    /**
     * Тип книги заметки
     */
    val issueType = when {
        // Any nonzero chapter index or position means EPUB, so a mark at the very start of an EPUB
        // (chapter 0, position 0.0) is treated as INTERACTIVE.
        chapterIndex != 0 || chapterPosition != 0.0 -> Issue.Type.EPUB
        else -> Issue.Type.INTERACTIVE
    }

    /**
     * Заметка или закладка
     */
    val isNote = selectionText != null && selectedSymbolsCount != null && backgroundColor != null
}

// Значение id при автоматическом присвоении
const val INCREMENT_ID = -1L
