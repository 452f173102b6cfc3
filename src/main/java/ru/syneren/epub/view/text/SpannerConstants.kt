/*
 * Holds one shared constant for the text view code.
 */
package ru.syneren.epub.view.text

object SpannerConstants {
    const val HORIZONTAL_EM_WIDTH = 10
}
