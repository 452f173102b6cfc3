/*
 * Holds a push token that may be absent; null can also be set.
 */
package ru.syneren.library.sources.resources.base

interface PushTokenHolder {

    fun getPushToken(): String?

    fun setPushToken(token: String?)
}
