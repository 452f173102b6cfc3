/*
 * Signals a cancelled Facebook login; ProfileFacebookCallback reports it through onError.
 */
package ru.syneren.library.view.android.view.user

class FacebookLoginCancelledException : Exception("user cancel authorization")
