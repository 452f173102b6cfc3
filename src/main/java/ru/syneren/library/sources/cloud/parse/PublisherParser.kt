/*
 * Builds a Publisher from the JSON id and name, passed by position. If either key is missing,
 * NullPointerException is thrown.
 */
package ru.syneren.library.sources.cloud.parse

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.library.entity.Publisher

class PublisherParser {

    fun parse(publisherJson: JsonObjectWrapper): Publisher {
        return with(publisherJson) {
            Publisher(
                get("id_publisher")!!.asLong,
                get("name_publisher")!!.asString
            )
        }
    }

}
