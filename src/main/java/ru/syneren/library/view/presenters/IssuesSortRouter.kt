/*
 * Navigation from the sort screen back to the library.
 */
package ru.syneren.library.view.presenters

interface IssuesSortRouter {
    fun toLibrary()
}
