/*
 * Opens a URL either through the system or as HTTP, with in-app and confirmation flags.
 */
package ru.syneren.library.sources.cloud.base

interface LinksOpener {
    fun openSystem(url: String)
    fun openHttp(url: String, openInApp: Boolean, requireNavigationConfirm: Boolean)
}
