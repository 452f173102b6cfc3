/*
 * Navigation target the registration presenter calls after the registration job completes.
 */
package ru.syneren.library.view.presenters

interface UserRegisterRouter {
    fun toProfile()
}
