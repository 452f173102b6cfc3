// Stand-in for MuPDF (com.artifex.mupdf.fitz), not served by any registry here: a renderer, so a plain stand-in that opens the
// file, counts its pages and gives their sizes, and draws each page as a blank white sheet.
package com.artifex.mupdf.fitz

import java.io.File

class Document private constructor(private val pageBounds: List<Rect>) {

    fun countPages(): Int = pageBounds.size

    /** Throws IllegalArgumentException for a number outside 0 until countPages(). */
    fun loadPage(number: Int): Page =
        Page(pageBounds.getOrNull(number) ?: throw IllegalArgumentException("No page $number of ${pageBounds.size}"))

    fun destroy() {}

    companion object {
        /** Default page box when the file names none: A4 in points. */
        private val A4 = Rect(0f, 0f, 595f, 842f)

        /**
         * Reads the uncompressed page objects ("/Type /Page") and their "/MediaBox"es. When there are
         * as many boxes as pages each page gets its own, else every page gets the first box. A file
         * whose page objects are all compressed gives its "/Count", or one page.
         */
        @JvmStatic
        fun openDocument(filename: String): Document {
            val text = String(File(filename).readBytes(), Charsets.ISO_8859_1)
            require(text.startsWith("%PDF-")) { "Not a PDF file: $filename" }
            val pageCount = Regex("/Type\\s*/Page(?![A-Za-z])").findAll(text).count().takeIf { it > 0 }
                ?: Regex("/Count\\s+(\\d+)").findAll(text).maxOfOrNull { it.groupValues[1].toInt() }?.takeIf { it > 0 }
                ?: 1
            val number = "(-?[0-9.]+)"
            val boxes = Regex("/MediaBox\\s*\\[\\s*$number\\s+$number\\s+$number\\s+$number\\s*]").findAll(text)
                .map { box -> box.groupValues.drop(1).map { it.toFloat() } }
                .map { (x0, y0, x1, y1) -> Rect(x0, y0, x1, y1) }
                .toList()
            return Document(List(pageCount) { if (boxes.size == pageCount) boxes[it] else boxes.firstOrNull() ?: A4 })
        }
    }
}
