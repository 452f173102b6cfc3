/*
 * Navigation targets reachable from the user login screen.
 */
package ru.syneren.library.view.presenters

interface UserLoginRouter {

    fun toLibrary()

    fun toRegistration()

    fun toResetPassword()

    fun toProfile()

}
