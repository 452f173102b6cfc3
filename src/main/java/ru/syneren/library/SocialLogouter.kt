/*
 * Single-method contract for logging out of social sign-in.
 */
package ru.syneren.library

interface SocialLogouter {
    fun logout()
}
