/*
 * Maps a user JSON object to a PublisherUser. The caller supplies the publisher id and the default
 * flag, and arguments are passed by position. remember_token is the only optional key and becomes
 * null when absent.
 */
package ru.syneren.library.sources.cloud.parse

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.library.entity.PublisherUser

class PublisherUserParser {

    fun parse(publisherUserJson: JsonObjectWrapper, publisherId: Long, isDefault: Boolean): PublisherUser {
        return with(publisherUserJson) {
            PublisherUser(
                    get("login_users")!!.asString,
                    publisherId,
                    get("email_users")!!.asString,
                    get("roles")!!.asInt,
                    get("remember_token")?.asString,
                    isDefault
            )
        }
    }

}
