/*
 * Builds an ApplicationConfiguration from one JSON object by reading each setting under a fixed
 * key, and uses the injected ApplicationInfo for two settings: the debug flag and the screen
 * diagonal. Keys read with !! are required, so if any of them is missing, NullPointerException is
 * thrown and no configuration is built. Keys read with ?. and ?: false are optional and default to
 * false.
 */
package ru.syneren.library.sources.cloud.parse

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.sources.resources.base.ApplicationInfo

/**
 * applicationInfo is read only for its debug flag and deviceScreenSizeInInches. It is not
 * otherwise used here.
 */
class ApplicationConfigurationParser(private val applicationInfo: ApplicationInfo) {

    fun parse(applicationConfigurationJson: JsonObjectWrapper): ApplicationConfiguration {
        // Inside with, each bare get call reads from the configuration JSON. Because of
        // short-circuiting, "free_debug" is read only when "free" is false on a debug build.
        // "zoom_inches_max" is read only when "is_zoom_enabled" is true, so a missing maximum
        // throws only in that case.
        return with(applicationConfigurationJson) {
            // isFree is true when "free" is set, or on a debug build when "free_debug" is true.
            // Zoom is on only when "is_zoom_enabled" holds and the device diagonal is no more than
            // "zoom_inches_max". For example, a 10-inch screen with a maximum of 7.5 gets no zoom.
            ApplicationConfiguration(
                applicationId = get("id_app")!!.asLong,
                isPublisherApplication = get("is_viewer")!!.asBoolean,
                baseUrl = get("base_url")!!.asString,
                publisherAuthorizationEnabled = get("publisher_authorization_enabled")!!.asBoolean,
                userAuthorizationEnabled = get("user_authorization_enabled")!!.asBoolean,
                vkSdkId =  get("vk_sdk_app_id")!!.asInt,
                facebookSdkId = get("facebook_sdk_app_id")!!.asString,
                maxZoomLevel = get("zoom_level_max")!!.asFloat,
                interactiveBackgroundColor = get("interactive_background_color")!!.asString,
                interactiveForceDefaultBrowser = get("interactive_force_default_browser")!!.asBoolean,
                interactiveAlwaysQuarterResolutionAndroidP = get("interactive_always_quarter_resolution_android_p")?.asBoolean ?: false,
                pushSenderId = get("push_sender_id")!!.asString,
                isFree = get("free")!!.asBoolean || applicationInfo.debug && get("free_debug")?.asBoolean ?: false,
                contactUsEmail = get("contact_us_email")!!.asString,
                forceLandscapeForTablet = get("force_landscape_for_tablet")!!.asBoolean,
                forcePortraitForSmartphone = get("force_portrait_for_smartphone")!!.asBoolean,
                isZoomEnabled = if (get("is_zoom_enabled")!!.asBoolean) get("zoom_inches_max")!!.asFloat >= applicationInfo.deviceScreenSizeInInches else false,
                isMultiMagazine = get("is_multi_magazine")!!.asBoolean,
                isSubscriptionOnly = get("is_subscription_only")!!.asBoolean,
                isSearchEnabled = get("is_search_enabled")?.asBoolean ?: false,
                showMagazinesDialogOnStartIfMultiIssue = get("show_magazines_dialog_on_start_if_multi_issue")?.asBoolean ?: false,
                makeMd5GreatAgain = get("make_md5_great_again")?.asBoolean ?: false,
                encodePasswordsInBase64 = get("encode_passwords_in_base64")?.asBoolean ?: false,
                interactiveSavePagePosition = get("interactive_save_page_position")?.asBoolean ?: false,
                isFirstSubscriptionOnly = get("is_first_subscription_only")?.asBoolean ?: false
            )
        }
    }
}
