// Stand-in for MuPDF (com.artifex.mupdf.fitz), not served by any registry here: the members the app calls, handing the
// reading and drawing of the PDF on to Apache PDFBox (served).
package com.artifex.mupdf.fitz.android

import android.graphics.Bitmap
import com.artifex.mupdf.fitz.Matrix
import com.artifex.mupdf.fitz.Page
import org.apache.pdfbox.rendering.PDFRenderer
import java.awt.Color
import java.awt.image.BufferedImage
import kotlin.math.hypot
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

    /**
     * The page drawn by PDFBox at the scale of ctm, on white, in an ARGB_8888 bitmap the size of the
     * page box mapped by ctm (at least 1 x 1).
     */
    @JvmStatic
    fun drawPage(page: Page, ctm: Matrix): Bitmap {
        val box = page.getBounds().transform(ctm)
        val width = (box.x1 - box.x0).roundToInt().coerceAtLeast(1)
        val height = (box.y1 - box.y0).roundToInt().coerceAtLeast(1)
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        val graphics = image.createGraphics()
        try {
            graphics.background = Color.WHITE
            graphics.clearRect(0, 0, width, height)
            PDFRenderer(page.document.pdf).renderPageToGraphics(
                page.number, graphics, hypot(ctm.a, ctm.b), hypot(ctm.c, ctm.d))
        } finally {
            graphics.dispose()
        }
        val pixels = image.getRGB(0, 0, width, height, null, 0, width)
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, width, 0, 0, width, height) }
    }
}
