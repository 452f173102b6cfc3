package ru.syneren.library

internal interface SocialLogouter {
    /**
     * Hides the logout mechanism behind a single no-argument call.
     */
    fun logout()
}
