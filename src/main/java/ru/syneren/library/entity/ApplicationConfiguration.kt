package ru.syneren.library.entity

/**
 * It contains application behavior configuration fields.
 */
data class ApplicationConfiguration(
        val applicationId: Long,
        val isPublisherApplication: Boolean,
        /**
         * Base url of application.
         */
        val baseUrl: String,
        val publisherAuthorizationEnabled: Boolean,
        val userAuthorizationEnabled: Boolean,
        val vkSdkId: Int,
        val facebookSdkId: String,
        val maxZoomLevel: Float,
        val interactiveBackgroundColor: String,
        val interactiveForceDefaultBrowser: Boolean,
        val interactiveAlwaysQuarterResolutionAndroidP: Boolean,
        /**
         * For push notifications.
         */
        val pushSenderId: String,
        val isFree: Boolean,
        val contactUsEmail: String,
        val forceLandscapeForTablet: Boolean,
        val forcePortraitForSmartphone: Boolean,
        val isZoomEnabled: Boolean,
        val isMultiMagazine: Boolean,
        val isSubscriptionOnly: Boolean,
        val isFirstSubscriptionOnly: Boolean,
        val isSearchEnabled: Boolean,
        val showMagazinesDialogOnStartIfMultiIssue: Boolean,
        val makeMd5GreatAgain: Boolean,
        val encodePasswordsInBase64: Boolean,
        val interactiveSavePagePosition: Boolean)
