/*
 * Exposes the edit-note views and the swatch-redraw hook that EditNoteActivity fills and
 * recolours.
 */
package ru.syneren.epub.view.note

import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import ru.syneren.epub.view.ColorScheme

interface EditNoteUIBinding{
    val divider:View
    val noteUI:NoteUI
    val toolbar:Toolbar
    val titleEdit:EditText
    fun updateSelectColorViewDrawables(colorScheme: ColorScheme)
}
