/*
 * Parses a link string into a MediaLink made of its protocol, action and query parameters.
 */
package ru.syneren.library.links

import ru.syneren.library.entity.MediaLink
import ru.syneren.napint.LinkUrlParser
import ru.syneren.napint.common.resources.LinkUrl

class MediaLinksParser(
    private val linkUrlParser: LinkUrlParser
) {

    fun fromString(source: String): MediaLink = fromLinkUrl(linkUrlParser.parse(source))

    fun fromLinkUrl(linkUrl: LinkUrl): MediaLink {
        // The first path segment must exactly name an Action.
        return MediaLink(
            linkUrl.protocol,
            MediaLink.Action.valueOf(linkUrl.paths[0]),
            linkUrl.query
        )
    }
}
