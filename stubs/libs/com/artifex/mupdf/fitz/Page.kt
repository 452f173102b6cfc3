// Stand-in for MuPDF (com.artifex.mupdf.fitz), not served by any registry here: the members the app calls, handing the
// reading and drawing of the PDF on to Apache PDFBox (served).
package com.artifex.mupdf.fitz

class Page internal constructor(internal val document: Document, internal val number: Int, private val bounds: Rect) {

    /** The page box in points. */
    fun getBounds(): Rect = bounds

    fun destroy() {}
}
