/*
 * Highlights note text by painting the given color behind it.
 */
package ru.syneren.epub.view.text.spans

import android.text.style.BackgroundColorSpan

class NoteSpan(color: Int) : BackgroundColorSpan(color)
