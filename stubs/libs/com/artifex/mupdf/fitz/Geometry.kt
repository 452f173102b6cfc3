// Stand-in for MuPDF (com.artifex.mupdf.fitz), not served by any registry here: the members the app calls, handing the
// reading and drawing of the PDF on to Apache PDFBox (served).
package com.artifex.mupdf.fitz

/** Maps (x, y) to (a*x + c*y + e, b*x + d*y + f). */
class Matrix(val a: Float, val b: Float, val c: Float, val d: Float, val e: Float, val f: Float) {
    constructor(scale: Float) : this(scale, 0f, 0f, scale, 0f, 0f)
}

class Rect(val x0: Float, val y0: Float, val x1: Float, val y1: Float) {

    /** The box that holds this one's four corners once mapped by matrix. */
    fun transform(matrix: Matrix): Rect {
        val corners = listOf(x0 to y0, x0 to y1, x1 to y0, x1 to y1)
            .map { (x, y) -> matrix.a * x + matrix.c * y + matrix.e to matrix.b * x + matrix.d * y + matrix.f }
        return Rect(corners.minOf { it.first }, corners.minOf { it.second }, corners.maxOf { it.first }, corners.maxOf { it.second })
    }
}
