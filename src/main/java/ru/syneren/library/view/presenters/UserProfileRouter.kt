/*
 * Navigation target for the profile screen, used by the presenter after full logout.
 */
package ru.syneren.library.view.presenters

interface UserProfileRouter {
    fun toNewsstand()
}
