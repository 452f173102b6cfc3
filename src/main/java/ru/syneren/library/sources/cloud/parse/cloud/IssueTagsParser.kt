/*
 * Builds the list of Tag values from the "filters" array of a cloud reply, one Tag per filter
 * object.
 */
package ru.syneren.library.sources.cloud.parse.cloud

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.entity.Tag
import ru.syneren.library.sources.cloud.base.extractResult
import ru.syneren.library.sources.cloud.parse.base.CloudParser

class IssueTagsParser constructor(
        private val jsonWrappersBridge: JsonWrappersBridge
) : CloudParser<List<Tag>> {
    /**
     * The magazine id comes from the request's "id_magazine" parameter, not from the reply, so
     * every Tag of one call gets the same id. A missing parameter throws NullPointerException and
     * a non-numeric one throws NumberFormatException, while an empty "filters" array yields an
     * empty list.
     */
    override fun parse(input: String, requestParams: Map<String, String>): List<Tag> {
        return input.extractResult(jsonWrappersBridge)
                .asJsonObject["filters"]!!
                .asJsonArray
                .map { it
                        .asJsonObject
                        .let { magazineTagsJsonWrapper ->
                            Tag(
                                    magazineTagsJsonWrapper["id_filter"]!!.asLong,
                                    magazineTagsJsonWrapper["filter_name"]!!.asString,
                                    requestParams["id_magazine"]!!.toLong()
                            )
                        }
                }
    }
}
