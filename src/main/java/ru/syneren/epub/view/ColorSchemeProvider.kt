/*
 * Gives read-only access to the UI's color scheme, fetched again on each access.
 */
package ru.syneren.epub.view

class ColorSchemeProvider(private val ui: NappubBookUI) {

    val colorScheme: ColorScheme
        get() = ui.colorScheme
}
