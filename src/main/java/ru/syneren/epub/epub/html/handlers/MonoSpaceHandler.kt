package ru.syneren.epub.epub.html.handlers

import ru.syneren.epub.entities.style.Style

/**
 * Inline code and teletype text, set in the monospace family.
 */
class MonoSpaceHandler(monoSpaceFontFamilyName: String) : StyledTextHandler(Style(fontFamilyName = monoSpaceFontFamilyName))
