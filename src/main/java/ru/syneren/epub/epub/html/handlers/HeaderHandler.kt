package ru.syneren.epub.epub.html.handlers

import ru.syneren.epub.entities.style.Style
import ru.syneren.epub.entities.style.StyleValue

/**
 * A heading: a bold block, [size] em high, followed by a [margin] em gap.
 */
class HeaderHandler(size: Float, margin: Float) : StyledTextHandler(
    Style(
        fontSize = StyleValue(size, StyleValue.Unit.EM),
        fontWeight = Style.FontWeight.BOLD,
        displayStyle = Style.DisplayStyle.BLOCK,
        marginBottom = StyleValue(margin, StyleValue.Unit.EM)
    )
)
