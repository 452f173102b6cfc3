/*
 * Navigation back to login, called after either password flow succeeds.
 */
package ru.syneren.library.view.presenters

interface UserResetPasswordRouter {
    fun toLogin()
}
