/*
 * Returns the devices value from the cloud response result as a Long; a missing devices key throws
 * NullPointerException from !!.
 */
package ru.syneren.library.sources.cloud.parse.cloud

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.sources.cloud.base.extractResult
import ru.syneren.library.sources.cloud.parse.base.CloudParser

class DeviceIdParser(
    private val jsonWrappersBridge: JsonWrappersBridge
) : CloudParser<Long> {
    override fun parse(input: String, requestParams: Map<String, String>): Long {
        val result = extractResult(input, jsonWrappersBridge).asJsonObject
        return result["devices"]!!.asLong
    }
}
