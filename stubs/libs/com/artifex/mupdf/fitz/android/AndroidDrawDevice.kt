// Stand-in for MuPDF (com.artifex.mupdf.fitz), not served by any registry here: a renderer, so a plain stand-in that opens the
// file, counts its pages and gives their sizes, and draws each page as a blank white sheet.
package com.artifex.mupdf.fitz.android

import android.graphics.Bitmap
import android.graphics.Color
import com.artifex.mupdf.fitz.Matrix
import com.artifex.mupdf.fitz.Page
import kotlin.math.min
import kotlin.math.roundToInt

object AndroidDrawDevice {

    /** The scale that fits the page box inside width x height, keeping its proportions. */
    @JvmStatic
    fun fitPage(page: Page, width: Int, height: Int): Matrix {
        val bounds = page.getBounds()
        val pageWidth = bounds.x1 - bounds.x0
        val pageHeight = bounds.y1 - bounds.y0
        if (pageWidth <= 0f || pageHeight <= 0f) return Matrix(1f)
        return Matrix(min(width / pageWidth, height / pageHeight))
    }

    /** A white ARGB_8888 bitmap the size of the page box mapped by ctm, at least 1 x 1. */
    @JvmStatic
    fun drawPage(page: Page, ctm: Matrix): Bitmap {
        val box = page.getBounds().transform(ctm)
        val width = (box.x1 - box.x0).roundToInt().coerceAtLeast(1)
        val height = (box.y1 - box.y0).roundToInt().coerceAtLeast(1)
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
    }
}
