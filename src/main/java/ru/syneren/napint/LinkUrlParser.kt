/*
 * Parses a link string into a LinkUrl by splitting off the protocol before "://" or ":/", then
 * taking the path, the query pairs and the "#" fragments from the rest. Only the "://" form yields
 * path segments. http and https links become CLOUD and other protocols become LOCAL_ISSUE. Any
 * exception during parsing yields a SYSTEM LinkUrl with empty parts.
 */
package ru.syneren.napint

import java.util.Locale
import ru.syneren.napint.common.resources.LinkUrl
import ru.syneren.napint.common.resources.ResourceLocation

class LinkUrlParser {

    fun parse(source: String): LinkUrl = try {
        val indexOfDoubleDotAndSlash = source.indexOf("://")
        val indexOfDotAndSlash = source.indexOf(":/")
        // With no ":/" at all, the index is -1 and substring throws, so the catch below returns
        // the SYSTEM result.
        val protocol = if (indexOfDoubleDotAndSlash != -1)
            source.substring(0, indexOfDoubleDotAndSlash).lowercase(Locale.getDefault())
        else
            source.substring(0, indexOfDotAndSlash).lowercase(Locale.getDefault())

        val remainingPart = if (indexOfDoubleDotAndSlash != -1) {
            source.substring(indexOfDoubleDotAndSlash + 3)
        } else {
            source.substring(indexOfDotAndSlash + 2)
        }

        val hashTagStartsAt = remainingPart.indexOf("#")
        // A "?" that comes after the first "#" belongs to the fragment, so it is treated as no
        // query.
        val queryStartsAt = remainingPart.indexOf("?")
            .let { if (hashTagStartsAt != -1 && it > hashTagStartsAt) -1 else it }

        val path = if (indexOfDoubleDotAndSlash != -1) {
            remainingPart
                .substring(
                    startIndex = 0,
                    endIndex = when {
                        queryStartsAt != -1 -> queryStartsAt
                        hashTagStartsAt != -1 -> hashTagStartsAt
                        else -> remainingPart.length
                    }
                )
                .splitTrimmed("/")
        } else {
            listOf()
        }

        val params = if (queryStartsAt != -1) {
            remainingPart
                .substring(
                    queryStartsAt + 1,
                    if (hashTagStartsAt != -1) hashTagStartsAt else remainingPart.length
                )
                .splitTrimmed("&")
                .mapNotNull {
                    // Parts without "=" are dropped, and for "a=b=c" only "b" is kept; toMap keeps
                    // the last value of a repeated key.
                    val result = it.split(Regex("="))
                    val second = result.getOrNull(1)
                    if (second != null)
                        return@mapNotNull (result.getOrNull(0) ?: "") to second
                    else null
                }
                .toMap()
        } else {
            mapOf()
        }

        // Fragment text is split on "&" without trimming, so a lone "#" gives one empty string.
        val hashtags = if (hashTagStartsAt != -1) {
            remainingPart
                .substring(hashTagStartsAt + 1)
                .split("&")
        } else {
            emptyList()
        }

        val location =
            if (protocol == "http" || protocol == "https") ResourceLocation.CLOUD
            else ResourceLocation.LOCAL_ISSUE

        LinkUrl(
            location = location,
            source = source,
            body = remainingPart,
            protocol = protocol,
            paths = path,
            query = params,
            fragments = hashtags
        )
    } catch (t: Throwable) {
        LinkUrl(
            location = ResourceLocation.SYSTEM,
            source = source,
            body = "",
            protocol = "",
            paths = listOf(),
            query = emptyMap(),
            fragments = emptyList()
        )
    }

    // Splits by the given regex and drops trailing empty parts
    private fun String.splitTrimmed(with: String): List<String> {
        val nonTrimmed =
            this.split(with.toRegex())
        // For "a/b//" the split gives ["a","b","",""], the last non-empty index is 1, and
        // ["a","b"] is returned; leading empty parts stay.
        val indexOfLastNonEmpty =
            nonTrimmed.indexOfLast { it.isNotEmpty() }
        return if (indexOfLastNonEmpty < 0) listOf() else nonTrimmed.subList(0, indexOfLastNonEmpty + 1)
    }

}
