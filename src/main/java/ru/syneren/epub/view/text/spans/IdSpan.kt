package ru.syneren.epub.view.text.spans

/**
 * Span that carries the id of a tag.
 * */
class IdSpan(val id: String)
