// Stand-in for MuPDF (com.artifex.mupdf.fitz), not served by any registry here: a renderer, so a plain stand-in that opens the
// file, counts its pages and gives their sizes, and draws each page as a blank white sheet.
package com.artifex.mupdf.fitz

class Page internal constructor(private val bounds: Rect) {

    /** The page box in points. */
    fun getBounds(): Rect = bounds

    fun destroy() {}
}
