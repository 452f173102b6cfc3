/*
 * Contract for showing and hiding navigation chrome; AndroidNavigationManager implements it for an
 * Activity.
 */
package ru.syneren.interactive.view

interface NavigationManager {
    fun show()
    fun hide()
}
