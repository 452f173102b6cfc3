/*
 * Converts the banners array of a cloud response into Banner objects marked as cloud resources.
 * Each element is read field by field, its orientation string is mapped to an Orientation, and its
 * banner count is shifted down by one.
 */
package ru.syneren.library.sources.cloud.parse.cloud

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.TimeManager
import ru.syneren.library.entity.Banner
import ru.syneren.library.entity.Orientation
import ru.syneren.library.sources.cloud.base.extractResult
import ru.syneren.library.sources.cloud.parse.base.CloudParser
import ru.syneren.napint.common.resources.ResourceLocation

class BannersParser(
    private val timeManager: TimeManager,
    private val jsonWrappersBridge:JsonWrappersBridge
) : CloudParser<List<Banner>> {
    override fun parse(input: String, requestParams: Map<String, String>): List<Banner> {
        return extractResult(input, jsonWrappersBridge)
            .asJsonObject["banners"]!!
            .asJsonArray
            .map { jsonElement ->
                val banner = jsonElement.asJsonObject
                // Every key read below must be present, since each uses !!. Both dates must also
                // be accepted by parseIso8601, even though only some values reach the Banner.
                val id = banner["id_banner"]!!.asLong
                val magId = banner["id_magazine"]!!.asLong
                val uri = banner["format_banner"]!!.asString
                val art = banner["data_banner"]!!.asString
                val link = banner["href_banner"]!!.asString
                val page = banner["place_banner"]!!.asString
                val pageNum = banner["type_banner"]!!.asString
                val count = banner["number_banners"]!!.asInt
                val creationDate = banner["date_creation"]!!.asString
                val creationTime = timeManager.parseIso8601(creationDate)
                val updateDate = banner["date_update"]!!.asString
                val updateTime = timeManager.parseIso8601(updateDate)
                val isBlocked = banner["is_block"]!!.asBoolean

                // "vertical" maps to HAS_PORT and "horizontal" to HAS_LAND; any other string maps
                // to HAS_BOTH.
                val orientation = when(banner["orientation_banner"]!!.asString) {
                    "vertical" -> Orientation.HAS_PORT
                    "horizontal" -> Orientation.HAS_LAND
                    else -> Orientation.HAS_BOTH
                }

                // The count is shifted down by one, so a number_banners of 3 becomes 2 and a 0
                // becomes -1.
                Banner(id, magId, count - 1, orientation, link, isBlocked, ResourceLocation.CLOUD)
            }
    }
}
