// Stand-in for MuPDF (com.artifex.mupdf.fitz), not served by any registry here: the members the app calls, handing the
// reading and drawing of the PDF on to Apache PDFBox (served).
package com.artifex.mupdf.fitz

import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import java.io.File

class Document private constructor(internal val pdf: PDDocument) {

    fun countPages(): Int = pdf.numberOfPages

    /** Throws IllegalArgumentException for a number outside 0 until countPages(). */
    fun loadPage(number: Int): Page {
        require(number in 0 until pdf.numberOfPages) { "No page $number of ${pdf.numberOfPages}" }
        val page = pdf.getPage(number)
        val box = page.cropBox
        // the box as shown: a page turned by a quarter is as wide as its box is high
        val turned = page.rotation % 180 != 0
        val width = if (turned) box.height else box.width
        val height = if (turned) box.width else box.height
        return Page(this, number, Rect(0f, 0f, width, height))
    }

    fun destroy() = pdf.close()

    companion object {
        @JvmStatic
        fun openDocument(filename: String): Document = Document(Loader.loadPDF(File(filename)))
    }
}
