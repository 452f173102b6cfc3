/*
 * Holds a flag for whether pushes are enabled, with a getter and a setter.
 */
package ru.syneren.library.sources.local.base

interface PushesEnabledHolder {
    fun isPushesEnabled(): Boolean

    fun setPushesEnabled(isPushesEnabled: Boolean)
}
