/*
 * Turns the cloud's application settings reply into one GetApplicationSettingsResponse, reading
 * everything from the "settings" object of the extracted result. The raw settings JSON is stored
 * through the configuration provider before its current configuration is read back. The publisher
 * is parsed first because its id feeds both the publisher user and every magazine, so without a
 * publisher neither is built.
 */
package ru.syneren.library.sources.cloud.parse.cloud

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.entity.ApplicationSettings
import ru.syneren.library.entity.Publisher
import ru.syneren.library.entity.PublisherUser
import ru.syneren.library.entity.aggregate.GetApplicationSettingsResponse
import ru.syneren.library.sources.cloud.base.extractResult
import ru.syneren.library.sources.cloud.parse.MagazineParser
import ru.syneren.library.sources.cloud.parse.PublisherParser
import ru.syneren.library.sources.cloud.parse.PublisherUserParser
import ru.syneren.library.sources.cloud.parse.base.CloudParser
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider

class GetApplicationSettingsResponseParser constructor(
        private val publisherParser: PublisherParser,
        private val magazineParser: MagazineParser,
        private val publisherUserParser: PublisherUserParser,
        private val applicationConfigurationProvider: ApplicationConfigurationProvider,
        private val jsonWrappersBridge: JsonWrappersBridge
) : CloudParser<GetApplicationSettingsResponse> {
    override fun parse(
            input: String,
            requestParams: Map<String, String>
    ): GetApplicationSettingsResponse {
        val result = input.extractResult(jsonWrappersBridge).asJsonObject
        // A reply without "settings" fails here with a NullPointerException from !!, while every
        // later key lookup is optional.
        val applicationSettingsJsonObjectWrapper = result["settings"]!!.asJsonObject
        var privacyText: String? = null
        var privacyLink: String? = null
        // runCatching turns a "menu" value that is not an array into null, so such a menu leaves
        // both privacy fields null instead of failing the parse.
        val menu = runCatching {
            applicationSettingsJsonObjectWrapper["menu"]?.asJsonArray
        }.getOrNull()
        menu?.let {
            // Missing fields keep the value from earlier menu items
            for (settingsMenuItem in it) {
                val settingsMenuJsonObject = settingsMenuItem.asJsonObject
                settingsMenuJsonObject["link_title"]?.let { linkTitle -> privacyText = linkTitle.asString }
                settingsMenuJsonObject["link"]?.let { link -> privacyLink = link.asString }
            }
        }
        // Each of the three values may be null: the two privacy fields when no menu item carried
        // them, and the flag when "app_user" or its key is absent.
        val applicationSettings = ApplicationSettings(
                privacyText,
                privacyLink,
                applicationSettingsJsonObjectWrapper["app_user"]?.asJsonObject?.get("is_enable_registration")?.asBoolean
        )
        // The whole settings object is stored as text before current() is called, so the
        // configuration returned is read after this reply's settings are saved.
        applicationConfigurationProvider.saveSerialized(applicationSettingsJsonObjectWrapper.toString())
        val applicationConfiguration = applicationConfigurationProvider.current()
        // The publisher comes either as an array with one object or as a plain object
        val publisherWrapper = applicationSettingsJsonObjectWrapper["publisher"]?.let { publisherElement ->
            kotlin.runCatching { publisherElement.asJsonArray?.get(0)?.asJsonObject }
                    .getOrElse { publisherElement.asJsonObject }
        }

        // Null when "publisher" is absent, and that null then blocks both the publisher user and
        // the magazines below.
        val publisher: Publisher? =
                publisherWrapper?.let { publisherParser.parse(it) }
        val userJsonObject: String? = applicationSettingsJsonObjectWrapper["login_users"]?.asString

        // The "login_users" string is only checked for presence; the parser receives the whole
        // settings object together with the publisher id and false.
        val publisherUser: PublisherUser? = if (publisher != null && userJsonObject != null)
            publisherUserParser.parse(applicationSettingsJsonObjectWrapper, publisher.id, false)
        else null

        // Yields an empty list when "magazines" is missing or no publisher was parsed; otherwise
        // each element is parsed as an object tied to the publisher id.
        val magazines = applicationSettingsJsonObjectWrapper["magazines"]?.asJsonArray
                ?.let { magazineArrayWrapper ->
                    publisher?.let { publisher ->
                        magazineArrayWrapper.map { magazineParser.parse(it.asJsonObject, publisher.id) }
                    }
                } ?: emptyList()

        return GetApplicationSettingsResponse(
                applicationConfiguration,
                applicationSettings,
                publisher,
                publisherUser,
                magazines
        )
    }
}
