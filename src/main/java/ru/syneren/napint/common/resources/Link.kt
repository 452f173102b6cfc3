/*
 * Pairs a link URL with flags for in-app opening and navigation confirmation.
 */
package ru.syneren.napint.common.resources

data class Link(val url: LinkUrl, val openInApp: Boolean, val requireNavigationConfirm: Boolean)
