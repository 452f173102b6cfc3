package ru.syneren.library.view.android.view.menu

/**
 * Sealed, so every when over menu items stays exhaustive. Items without state are singletons.
 * Space is a class because each instance carries its own pixel height, for example 12dp passed
 * through dip.
 */
sealed class MenuItem {
    /**
     * Logo of the application
     */
    object Logo: MenuItem()

    /**
     * Login item of the menu
     */
    object PublisherUser: MenuItem()

    /**
     * User item of the menu
     */
    object User: MenuItem()

    /**
     * To library item of the menu
     */
    object ToLibrary: MenuItem()

    /**
     * To website item of the menu
     */
    object ToWebsite: MenuItem()

    /**
     * Subscriptions item of the menu
     */
    object Subscribe: MenuItem()

    /**
     * To bookmarks item of the menu
     */
    object ToBookmarks: MenuItem()

    /**
     * To delete issues item of the menu
     */
    object ToDelete: MenuItem()

    /**
     * Activate promocode item of the menu
     */
    object ActivatePromocode: MenuItem()

    /**
     * Pushes switch item of the menu
     */
    object IsPushesEnabled: MenuItem()

    /**
     * Contact us item of the menu
     */
    object ContactUs: MenuItem()

    /**
     * Divider item of the menu.
     * Horizontal divider line
     */
    object Divider: MenuItem()

    /**
     * Space item of the menu
     */
    class Space(val height: Int): MenuItem()
}
