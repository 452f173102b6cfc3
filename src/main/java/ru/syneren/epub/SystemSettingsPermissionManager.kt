/*
 * Checks whether the permission is available and requests it, reporting the outcome to a Boolean
 * listener.
 */
package ru.syneren.epub

interface SystemSettingsPermissionManager {

    fun isAvailable(): Boolean
    fun requestSystemSettingsPermission(listener: (Boolean) -> Unit)
}
