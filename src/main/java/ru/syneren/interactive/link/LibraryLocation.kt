/*
 * Navigation target for the library; it carries no data.
 */
package ru.syneren.interactive.link

class LibraryLocation: GotoLocation()
