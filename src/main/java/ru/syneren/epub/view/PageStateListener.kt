package ru.syneren.epub.view

/** The pages' notes, as a property that follows the book's. */
internal typealias PageStateListener = PagesNotesRef
