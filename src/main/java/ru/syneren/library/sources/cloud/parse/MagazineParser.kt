/*
 * Maps a magazine JSON object to a Magazine. The publisher id comes from the caller, not the JSON,
 * and a missing id or name throws.
 */
package ru.syneren.library.sources.cloud.parse

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.library.entity.Magazine

class MagazineParser {

    fun parse(magazineJson: JsonObjectWrapper, publisherId: Long): Magazine {
        return with(magazineJson) {
            Magazine(
                id = get("id_magazine")!!.asLong,
                publisherId = publisherId,
                title = get("name_magazine")!!.asString)
        }
    }

}
