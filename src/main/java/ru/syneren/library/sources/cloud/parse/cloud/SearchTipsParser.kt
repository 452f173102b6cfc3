/*
 * Turns a cloud search-tips response into a SearchTips value holding a phrase list and a kind. The
 * result payload either has a flat phrases array with a top-level index, or an items array whose
 * entries each carry their own index and phrases, which are merged into one list. A phrase request
 * parameter always forces the kind to ON_Q.
 */
package ru.syneren.library.sources.cloud.parse.cloud

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.entity.aggregate.SearchTips
import ru.syneren.library.sources.cloud.base.extractResult
import ru.syneren.library.sources.cloud.parse.base.CloudParser

class SearchTipsParser(private val jsonWrappersBridge: JsonWrappersBridge) : CloudParser<SearchTips> {

    override fun parse(input: String, requestParams: Map<String, String>): SearchTips {
        val obj = input.extractResult(jsonWrappersBridge).asJsonObject
        val phrasesJson = obj["phrases"]?.asJsonArray
        val index = obj["index"]?.asString
        // Any index other than the two known values, or no index at all, maps to REGULAR.
        var indexKind = when (index) {
            null -> SearchTips.Kind.REGULAR
            "by-device" -> SearchTips.Kind.DEVICE
            "by-appuser" -> SearchTips.Kind.USER
            else -> SearchTips.Kind.REGULAR
        }

        var res = if (phrasesJson != null) {
            phrasesJson.map { it.asString }
        } else {
            // Without a top-level phrases array, items must be present, so a response with neither
            // throws here.
            val items = obj["items"]!!.asJsonArray

            val userPhrases = ArrayList<String>()
            val devicePhrases = ArrayList<String>()
            val regularPhrases = ArrayList<String>()

            for (item in items) {
                val itemObj = item.asJsonObject
                val itemIndex = itemObj["index"]!!.asString
                val itemPhrases = itemObj["phrases"]!!.asJsonArray.map { it.asString }
                when (itemIndex) {
                    "by-appuser" -> userPhrases.addAll(itemPhrases)
                    "by-device" -> devicePhrases.addAll(itemPhrases)
                    else -> regularPhrases.addAll(itemPhrases)
                }
            }

            // The kind follows the most specific group that has phrases
            indexKind = when {
                !userPhrases.isEmpty() -> SearchTips.Kind.USER
                !devicePhrases.isEmpty() -> SearchTips.Kind.DEVICE
                else -> SearchTips.Kind.REGULAR
            }
            (userPhrases + devicePhrases + regularPhrases).distinct()
        }

        val kind = if (requestParams["phrase"] != null) SearchTips.Kind.ON_Q else indexKind
        return SearchTips(res, kind)
    }
}
