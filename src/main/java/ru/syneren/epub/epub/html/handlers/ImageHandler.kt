package ru.syneren.epub.epub.html.handlers

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.attributes.AttributesAccumulator
import ru.syneren.epub.entities.attributes.ImageAttribute
import ru.syneren.epub.epub.html.handlers.base.TagNodeHandler

/**
 * An image stands in the text as one object replacement character that its span draws over. An
 * image without a source adds nothing.
 */
class ImageHandler : TagNodeHandler() {
    override fun handleTagNode(
            node: TagNode,
            textBuilder: StringBuilder,
            start: Int,
            end: Int,
            accumulator: AttributesAccumulator
    ) {
        val src = node.getAttributeByName("src")?.trim()
        if (src.isNullOrEmpty()) return
        accumulator.pushAttribute(ImageAttribute(src, textBuilder.length, 1))
        textBuilder.append(OBJECT_REPLACEMENT)
    }

    companion object {
        private const val OBJECT_REPLACEMENT = '\uFFFC'
    }
}
