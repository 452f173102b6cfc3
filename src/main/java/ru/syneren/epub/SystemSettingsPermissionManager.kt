package ru.syneren.epub

interface SystemSettingsPermissionManager {

    val isAvailable: Boolean
    /**
     * The listener receives whether the permission was granted.
     */
    fun requestSystemSettingsPermission(listener: (Boolean) -> Unit)
}
