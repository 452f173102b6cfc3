/*
 * Navigation target for a web page, holding its URL as a plain string.
 */
package ru.syneren.interactive.link

class WebsiteLocation(val url: String): GotoLocation()
