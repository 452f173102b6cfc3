package ru.syneren.interactive.view.android.media

import android.net.Uri
import ru.syneren.library.sources.cloud.base.CloudRequestsMaker
import ru.syneren.library.sources.resources.base.ApplicationInfo

/**
 * Tells YouTube links among media identifiers and gives the urls to try for one, in order.
 * No translating service is known to this app, so the link itself is the one url tried.
 */
@Suppress("UNUSED_PARAMETER")
class YoutubeTranslationUrlsProvider(cloudRequestsMaker: CloudRequestsMaker, applicationInfo: ApplicationInfo) {

    fun isYoutubeLink(url: String): Boolean {
        val host = Uri.parse(url).host?.lowercase() ?: return false
        return youtubeHosts.any { host == it || host.endsWith(".$it") }
    }

    fun get(url: String): List<String> = listOf(url)

    private companion object {
        val youtubeHosts = listOf("youtube.com", "youtu.be", "youtube-nocookie.com")
    }
}
