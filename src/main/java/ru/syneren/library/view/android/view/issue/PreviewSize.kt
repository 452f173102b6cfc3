/*
 * Holds a preview's integer width and height, with value equality.
 */
package ru.syneren.library.view.android.view.issue

data class PreviewSize(val width: Int, val height: Int)
