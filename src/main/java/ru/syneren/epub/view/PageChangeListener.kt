package ru.syneren.epub.view

/** The pages' absolute page index, as a property that follows the book's. */
internal typealias PageChangeListener = PagesAbsolutePageIndexRef
