package ru.syneren.epub.epub.html

import org.htmlcleaner.HtmlCleaner

/**
 * Parses a chapter's HTML into a tree. Comments are dropped, and so are script and title, whose
 * text is not part of the page.
 */
val htmlCleaner: HtmlCleaner = HtmlCleaner().apply {
    properties.isOmitComments = true
    properties.pruneTags = "script,title"
}
