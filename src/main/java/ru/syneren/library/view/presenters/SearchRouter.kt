/*
 * Navigation contract for the search screen, with a single route to the library.
 */
package ru.syneren.library.view.presenters

interface SearchRouter {

    fun toLibrary()

}
