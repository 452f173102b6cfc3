/*
 * Builds the list of rows for a side menu and shows it in a RecyclerView, each row type backed by
 * its own holder. setData, setCurrentApplicationConfiguration and the isSubscriptionsShowed setter
 * store state, rebuild menuItems through updateMenuItems and then call notifyDataSetChanged.
 * getItemViewType turns each MenuItem into an int type, onCreateViewHolder turns that int back
 * into a holder, and onBindViewHolder passes the holder its row and any stored data. Clicks from
 * holders pass through holderCallback, which picks a Callback method and then calls onItemClick.
 * Until one of the setters runs, menuItems is empty, so no rows appear.
 */
package ru.syneren.library.view.android.view.menu

import android.app.Activity
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.entity.ApplicationSettings
import ru.syneren.library.entity.Publisher
import ru.syneren.library.entity.PublisherUser
import ru.syneren.library.entity.User
import ru.syneren.library.sources.local.base.PushesEnabledHolder
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.view.menu.holder.BaseMenuItemHolder
import ru.syneren.library.view.android.view.menu.holder.head.LogoMenuItemHolder
import ru.syneren.library.view.android.view.menu.holder.head.PublisherUserMenuItemHolder
import ru.syneren.library.view.android.view.menu.holder.head.UserMenuItemHolder
import ru.syneren.library.view.android.view.menu.holder.main.BookmarksMenuItemHolder
import ru.syneren.library.view.android.view.menu.holder.main.DeleteIssuesItemHolder
import ru.syneren.library.view.android.view.menu.holder.main.LibraryMenuItemHolder
import ru.syneren.library.view.android.view.menu.holder.main.PromocodeMenuItemHolder
import ru.syneren.library.view.android.view.menu.holder.main.SubscriptionsMenuItemHolder
import ru.syneren.library.view.android.view.menu.holder.main.WebsiteMenuItemHolder
import ru.syneren.library.view.android.view.menu.holder.settings.ContactUsMenuItemHolder
import ru.syneren.library.view.android.view.menu.holder.settings.PushesMenuItemHolder
import ru.syneren.library.view.android.view.menu.holder.stub.DividerMenuItemHolder
import ru.syneren.library.view.android.view.menu.holder.stub.SpaceMenuItemHolder

/**
 * pushesEnabledHolder is handed only to the pushes row holder; activity serves both as the holder
 * context and for dimension lookups.
 */
class MenuAdapter(private val activity: Activity,
                  private val pushesEnabledHolder: PushesEnabledHolder,
                  private val callback: Callback)
    : RecyclerView.Adapter<BaseMenuItemHolder>() {

    /**
     * Every MenuItem kind has exactly one value here, and getItemViewType and onCreateViewHolder
     * must agree on it, or a row would get the wrong holder or an exception.
     */
    companion object {
        private const val LOGO_TYPE = 0
        private const val PUBLISHER_USER_TYPE = 1
        private const val USER_TYPE = 2
        private const val TO_LIBRARY_TYPE = 3
        private const val TO_WEBSITE_TYPE = 4
        private const val SUBSCRIBE_TYPE = 5
        private const val TO_BOOKMARKS_TYPE = 6
        private const val TO_DELETE_TYPE = 7
        private const val ACTIVATE_PROMOCODE_TYPE = 8
        private const val IS_PUSHES_ENABLED_TYPE = 9
        private const val CONTACT_US_TYPE = 10
        private const val SPACE_TYPE = 11
        private const val DIVIDER_TYPE = 12
    }

    /**
     * Implemented by the screen that hosts the menu; the adapter calls it only through
     * holderCallback.
     */
    interface Callback {
        fun onToLoginClick()
        fun onToProfileClick()
        fun onToLibraryClick()
        fun onToWebsiteClick()
        fun onSubscribeClick()
        fun onToBookmarksClick()
        fun onActivatePromocodeClick()
        fun onContactUsClick()
        fun onToDeleteClick()
        fun onItemClick()
        fun onPushesEnabledChange(isEnabled: Boolean)
        fun onLogoutClick()
    }

    /**
     * Turns a holder event carrying a MenuItem into the matching Callback method, so holders never
     * see the outer Callback.
     */
    private val holderCallback = object : BaseMenuItemHolder.Callback {
        override fun onItemClick(menuItem: MenuItem) {
            // The User row opens the profile when a user has been set and the login screen
            // otherwise; a PublisherUser row always opens login.
            when (menuItem) {
                is MenuItem.PublisherUser -> callback.onToLoginClick()
                is MenuItem.User -> if (user != null) callback.onToProfileClick() else callback.onToLoginClick()
                is MenuItem.ToLibrary -> callback.onToLibraryClick()
                is MenuItem.ToWebsite -> callback.onToWebsiteClick()
                is MenuItem.Subscribe -> callback.onSubscribeClick()
                is MenuItem.ToBookmarks -> callback.onToBookmarksClick()
                is MenuItem.ToDelete -> callback.onToDeleteClick()
                is MenuItem.ActivatePromocode -> callback.onActivatePromocodeClick()
                is MenuItem.ContactUs -> callback.onContactUsClick()
                is MenuItem.Logo,
                is MenuItem.IsPushesEnabled,
                is MenuItem.Divider,
                is MenuItem.Space -> {/* do nothing */}
            }
            // Runs after every row click, even Logo, pushes, divider and space rows that trigger
            // nothing else.
            callback.onItemClick()
        }

        override fun onLogoutClick() {
            callback.onLogoutClick()
        }

        override fun onPushesEnabledChange(isEnabled: Boolean) {
            callback.onPushesEnabledChange(isEnabled)
        }
    }

    /**
     * Indicates whether subscription item is showed or not
     */
    var isSubscriptionsShowed = true
        set(value) {
            // The field is stored before the rebuild because updateMenuItems reads
            // isSubscriptionsShowed when it decides on the Subscribe row.
            field = value
            updateMenuItems()
            notifyDataSetChanged()
        }

    /**
     * These stay null until setData runs; updateMenuItems reads them only through safe calls, so
     * it also works before any data exists.
     */
    private var applicationSettings: ApplicationSettings? = null
    private var publisherUser: PublisherUser? = null
    private var publisher: Publisher? = null
    private var user: User? = null
    private var currentApplicationConfiguration: ApplicationConfiguration? = null
    private var applicationInfo: ApplicationInfo? = null
    /**
     * Replaced as a whole on each rebuild, never changed in place, so positions stay consistent
     * with the last notifyDataSetChanged.
     */
    private var menuItems: List<MenuItem> = emptyList()

    /**
     * Stores everything the rows bind to, then rebuilds and redraws the whole list.
     */
    fun setData(applicationSettings: ApplicationSettings,
                publisherUser: PublisherUser?,
                publisher: Publisher,
                user: User?,
                applicationInfo: ApplicationInfo) {
        this.applicationSettings = applicationSettings
        this.publisherUser = publisherUser
        this.publisher = publisher
        this.user = user
        this.currentApplicationConfiguration = currentApplicationConfiguration
        this.applicationInfo = applicationInfo
        // The rebuild must come before the notify, or the RecyclerView would read the old list.
        updateMenuItems()
        notifyDataSetChanged()
    }

    /**
     * The configuration alone decides the login row, the promocode row, the pushes switch and the
     * contact row, so changing it can add or remove rows.
     */
    fun setCurrentApplicationConfiguration(currentApplicationConfiguration: ApplicationConfiguration) {
        this.currentApplicationConfiguration = currentApplicationConfiguration
        updateMenuItems()
        notifyDataSetChanged()
    }

    private fun updateMenuItems() {
        // A null configuration counts as no authorization, which drops the login row and its space
        // and divider.
        val isAuthorizationNeeded = currentApplicationConfiguration?.publisherAuthorizationEnabled == true
                || currentApplicationConfiguration?.userAuthorizationEnabled == true

        // Rows that do not apply are given as null and removed by filterNotNull. Example: on
        // Lollipop or later, with a nonzero logo height and neither configuration nor application
        // info set, this yields Logo, Space, ToLibrary, ToWebsite, ToBookmarks, ActivatePromocode,
        // ToDelete, Space, Divider, Space, which is 10 rows.
        menuItems = listOf(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) null else MenuItem.Space(25),
                if (activity.dimen(R.dimen.logoHeight) != 0) MenuItem.Logo else MenuItem.Space(activity.dip(56)),
                when {
                    // Publisher authorization wins: when both flags are true, only the
                    // PublisherUser row is shown.
                    currentApplicationConfiguration?.publisherAuthorizationEnabled == true -> MenuItem.PublisherUser
                    currentApplicationConfiguration?.userAuthorizationEnabled == true -> MenuItem.User
                    else -> null
                },
                if (isAuthorizationNeeded) MenuItem.Space(activity.dip(12)) else null,
                if (isAuthorizationNeeded) MenuItem.Divider else null,
                MenuItem.Space(activity.dip(12)),
                MenuItem.ToLibrary,
                MenuItem.ToWebsite,
                if (applicationInfo?.hasSubscriptions == true && isSubscriptionsShowed) MenuItem.Subscribe else null,
                MenuItem.ToBookmarks,
                if (currentApplicationConfiguration?.isFree == true) null else MenuItem.ActivatePromocode,
                MenuItem.ToDelete,
                MenuItem.Space(activity.dip(12)),
                MenuItem.Divider,
                MenuItem.Space(activity.dip(12)),
                if (currentApplicationConfiguration?.pushSenderId.isNullOrBlank()) null else MenuItem.IsPushesEnabled,
                if (currentApplicationConfiguration?.contactUsEmail.isNullOrBlank()) null else MenuItem.ContactUs
        ).filterNotNull()
    }

    /**
     * The when covers the sealed class with no else branch, so a new MenuItem subclass will not
     * compile until it gets a type here.
     */
    override fun getItemViewType(position: Int): Int = when (menuItems[position]) {
        is MenuItem.Logo -> LOGO_TYPE
        is MenuItem.PublisherUser -> PUBLISHER_USER_TYPE
        is MenuItem.User -> USER_TYPE
        is MenuItem.ToLibrary -> TO_LIBRARY_TYPE
        is MenuItem.ToWebsite -> TO_WEBSITE_TYPE
        is MenuItem.Subscribe -> SUBSCRIBE_TYPE
        is MenuItem.ToBookmarks -> TO_BOOKMARKS_TYPE
        is MenuItem.ToDelete -> TO_DELETE_TYPE
        is MenuItem.ActivatePromocode -> ACTIVATE_PROMOCODE_TYPE
        is MenuItem.IsPushesEnabled -> IS_PUSHES_ENABLED_TYPE
        is MenuItem.ContactUs -> CONTACT_US_TYPE
        is MenuItem.Space -> SPACE_TYPE
        is MenuItem.Divider -> DIVIDER_TYPE
    }

    /**
     * Each holder is built from the type alone; any int not listed throws, which only happens if
     * the two mappings drift apart.
     */
    override fun onCreateViewHolder(parentView: ViewGroup, viewType: Int): BaseMenuItemHolder = when (viewType) {
        LOGO_TYPE -> LogoMenuItemHolder(activity, holderCallback)
        PUBLISHER_USER_TYPE -> PublisherUserMenuItemHolder(activity, holderCallback)
        USER_TYPE -> UserMenuItemHolder(activity, holderCallback)
        TO_LIBRARY_TYPE -> LibraryMenuItemHolder(activity, holderCallback)
        TO_WEBSITE_TYPE -> WebsiteMenuItemHolder(activity, holderCallback)
        SUBSCRIBE_TYPE -> SubscriptionsMenuItemHolder(activity, holderCallback)
        TO_BOOKMARKS_TYPE -> BookmarksMenuItemHolder(activity, holderCallback)
        TO_DELETE_TYPE -> DeleteIssuesItemHolder(activity, holderCallback)
        ACTIVATE_PROMOCODE_TYPE -> PromocodeMenuItemHolder(activity, holderCallback)
        IS_PUSHES_ENABLED_TYPE -> PushesMenuItemHolder(activity, pushesEnabledHolder, holderCallback)
        CONTACT_US_TYPE -> ContactUsMenuItemHolder(activity, holderCallback)
        SPACE_TYPE -> SpaceMenuItemHolder(activity, holderCallback)
        DIVIDER_TYPE -> DividerMenuItemHolder(activity, holderCallback)
        else -> throw IllegalArgumentException("viewType can not be $viewType")
    }

    /**
     * Holders are reused by view type, so a holder only ever meets items whose type produced it.
     */
    override fun onBindViewHolder(holder: BaseMenuItemHolder, position: Int) {
        val item = menuItems[position]
        // Only four holder kinds take extra data; the cast to Space holds because a
        // SpaceMenuItemHolder exists only for SPACE_TYPE, which only Space items return.
        when (holder) {
            is PublisherUserMenuItemHolder -> holder.bind(publisherUser)
            is UserMenuItemHolder -> holder.bind(user)
            is WebsiteMenuItemHolder -> holder.bind(applicationSettings)
            is SpaceMenuItemHolder -> holder.bind((item as MenuItem.Space).height)
        }
        // Called for every holder after any type-specific bind, giving it the row's MenuItem.
        holder.bindItem(item)
    }

    /**
     * Zero until the first rebuild fills menuItems.
     */
    override fun getItemCount(): Int = menuItems.size
}
