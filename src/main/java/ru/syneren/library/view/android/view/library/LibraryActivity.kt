/*
 * Runs the library screen: a grid of issues with banners, a side drawer menu, a magazine picker in
 * the toolbar and a sliding panel with one issue's details. The activity is the view and router
 * for LibraryPresenter, and the on-screen widgets come through delegation to LibraryUI. Clicks
 * from the adapters, the drawer and the toolbar go to the presenter, which answers through the
 * display, set and to methods. onCreate must build the adapters before presenter.onCreateView.
 * onResume, onPause and onDestroy map to onAppear, onDisappear and onDestroyView. detailsIssueId
 * links the details panel to later data refreshes and progress updates.
 */
package ru.syneren.library.view.android.view.library

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.notificationManager
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity
import org.kodein.di.ClassTypeToken
import org.kodein.di.Instance

import ru.syneren.di.di
import ru.syneren.interactive.view.android.PermissionsManager
import ru.syneren.library.DeletingIssueIds
import ru.syneren.library.TimeManager
import ru.syneren.library.download.Downloader
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.entity.ApplicationSettings
import ru.syneren.library.entity.Banner
import ru.syneren.library.entity.Magazine
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Publisher
import ru.syneren.library.entity.PublisherUser
import ru.syneren.library.entity.User
import ru.syneren.library.entity.aggregate.LibraryIssueData
import ru.syneren.library.sources.cloud.base.ResourceUrlsRenderer
import ru.syneren.library.sources.local.base.PushesEnabledHolder
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.view.IssueDisplayType
import ru.syneren.library.view.android.R
import ru.syneren.library.view.android.drawableResourceIdOpt
import ru.syneren.library.view.android.coloredTitle
import ru.syneren.library.view.android.view.BaseActivity
import ru.syneren.library.view.android.view.bookmarks.BookmarksActivity
import ru.syneren.library.view.android.view.deleting.DeleteActivity
import ru.syneren.library.view.android.view.issue.IssueItemStateProvider
import ru.syneren.library.view.android.view.issue.IssuesUIBinding
import ru.syneren.library.view.android.view.library.adapter.LibraryAdapter
import ru.syneren.library.view.android.view.library.adapter.holder.DetailsLibraryIssueHolder
import ru.syneren.library.view.android.view.library.adapter.holder.LibraryIssueHolder
import ru.syneren.library.view.android.view.library.banner.BannerItemCallback
import ru.syneren.library.view.android.view.library.dialog.ContactUsDialogManager
import ru.syneren.library.view.android.view.library.magazines.ActionBarSpinnerAdapter
import ru.syneren.library.view.android.view.library.sort.IssuesSortActivity
import ru.syneren.library.view.android.view.login.PublisherLoginActivity
import ru.syneren.library.view.android.view.menu.MenuAdapter
import ru.syneren.library.view.android.view.promocode.PromocodeActivity
import ru.syneren.library.view.android.view.search.SearchActivity
import ru.syneren.library.view.android.view.subscriptions.showSubscriptionsDialog
import ru.syneren.library.view.android.view.user.login.UserLoginActivity
import ru.syneren.library.view.android.view.user.migrateHash.MigrateHashActivity
import ru.syneren.library.view.android.view.user.profile.UserProfileActivity
import ru.syneren.library.view.android.view.website.WebsiteActivity
import ru.syneren.library.view.presenters.LibraryPresenter
import ru.syneren.library.view.presenters.LibraryRouter
import ru.syneren.library.view.presenters.LibraryView
import ru.syneren.log.KLogging

/**
 * Widgets such as issuesRecycler, drawerLayout and toolbar come through the LibraryUIBinding and
 * IssuesUIBinding delegates to ui, so onCreate calls ui.setContentView before it touches any of
 * them.
 */
class LibraryActivity(
    private val ui: LibraryUI = LibraryUI()
) : BaseActivity(),
    LibraryUIBinding by ui,
    IssuesUIBinding by ui,
    LibraryView,
    LibraryRouter {
    /**
     * Services are pulled from the di container through Kodein property delegates rather than
     * passed in.
     */
    private val resourceUrlsRenderer: ResourceUrlsRenderer by di.Instance(ClassTypeToken(ResourceUrlsRenderer::class.java))
    private val timeManager: TimeManager by di.Instance(ClassTypeToken(TimeManager::class.java))
    private val downloader: Downloader by di.Instance(ClassTypeToken(Downloader::class.java))
    private val deletingIssueIds: DeletingIssueIds by di.Instance(ClassTypeToken(DeletingIssueIds::class.java))
    private val pushesEnabledHolder: PushesEnabledHolder by di.Instance(ClassTypeToken(PushesEnabledHolder::class.java))
    /**
     * One provider is shared by the details holder and the grid adapter, so both judge an issue's
     * state from the same deletingIssueIds.
     */
    private val issueItemStateProvider = IssueItemStateProvider(deletingIssueIds)
    /**
     * A single reusable AnkoContext is handed to both the details holder and the adapter for
     * building item views.
     */
    private val ankoContext = AnkoContext.createReusable(this, this)
    private val presenter: LibraryPresenter by di.Instance(ClassTypeToken(LibraryPresenter::class.java))
    private val contactUsDialogManager = ContactUsDialogManager()

    /**
     * Set from each displayIssuesWithBanners call; the search item shows only when this and
     * isRightMenuElementsShowed are both true.
     */
    private var isSearchEnabled = false
    /**
     * Stays null until onCreateOptionsMenu runs, so setRightMenuElementsShowed uses safe calls and
     * the options menu reapplies the saved state once it exists.
     */
    private var menu: Menu? = null
    /**
     * Id of the issue open in the details panel, or null when it is closed; openIssueDetails sets
     * it and the close branch of onOpenChange clears it.
     */
    private var detailsIssueId: Long? = null
    /**
     * Remembers the last requested visibility of search and sort, because the menu may not exist
     * yet when it is requested.
     */
    private var isRightMenuElementsShowed = true
    /**
     * Posts the delayed restore of a hidden grid preview in openIssueDetails.
     */
    private val mainThreadHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Both adapters and the details holder are created in onCreate; the isSubscriptionsShowed
     * setter writes to the adapters, so assigning it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var libraryAdapter: LibraryAdapter
    private lateinit var detailsIssueViewHolder: DetailsLibraryIssueHolder

    private lateinit var menuAdapter: MenuAdapter
    private lateinit var magazinesAdapter: ActionBarSpinnerAdapter
    /**
     * Kept in step by drawerListener and read by onBackPressed and changeMenuShowed to decide
     * between closing and opening the drawer.
     */
    private var isDrawerShowed = false
    /**
     * Non-null while the magazine choice dialog is on screen, which keeps a second one from being
     * stacked on top.
     */
    private var selectMagazineDialog: AlertDialog? = null

    /**
     * Passes a chosen spinner entry's magazine id to the presenter.
     */
    private val magazineItemCallback = object : ActionBarSpinnerAdapter.Callback {
        override fun onSelect(magazineId: Long) {
            presenter.onMagazineSelected(magazineId)
        }
    }

    /**
     * Shared by grid items and the details holder, so a click in either place reaches the same
     * presenter call.
     */
    private val libraryIssueHolderCallback = object : LibraryIssueHolder.Callback {
        override fun onSuspendDownloadClick(issueId: Long) {
            presenter.onSuspendDownloadClick(issueId)
        }

        override fun onOpenClick(issueId: Long) {
            presenter.onOpenClick(issueId)
        }

        override fun onStartDownloadClick(issueId: Long) {
            presenter.onStartDownloadClick(issueId)
        }

        override fun onBuyClick(productId: String) {
            presenter.onBuyIssueClick(productId)
        }

        override fun onItemClick(issueId: Long, displayType: IssueDisplayType?) {
            presenter.onIssueClick(issueId, displayType)
        }

        override fun onSubscribeClick(magazineId: Long?) {
            presenter.onSubscribeClick(magazineId)
        }

    }

    /**
     * Drawer menu actions, each forwarded to the presenter.
     */
    private val menuAdapterCallback = object : MenuAdapter.Callback {
        override fun onToProfileClick() {
            presenter.onToUserMenuClick()
        }

        override fun onToLoginClick() {
            presenter.onLoginClick()
        }

        override fun onLogoutClick() {
            presenter.onLogoutClick()
        }

        override fun onToLibraryClick() {
            presenter.onToLibraryClick()
        }

        override fun onToWebsiteClick() {
            presenter.onWebsiteClick()
        }

        // The drawer's subscribe entry has no magazine, so null is passed where item clicks pass a
        // magazine id.
        override fun onSubscribeClick() {
            presenter.onSubscribeClick(null)
        }

        override fun onToBookmarksClick() {
            presenter.onBookmarksClick()
        }

        override fun onActivatePromocodeClick() {
            presenter.onActivatePromocodeClick()
        }

        override fun onToDeleteClick() {
            presenter.onToDeleteClick()
        }

        override fun onPushesEnabledChange(isEnabled: Boolean) {
            presenter.onPushesEnabledChange(isEnabled)
        }

        override fun onContactUsClick() {
            presenter.onContactUsClick()
        }

        // Closes the drawer after a menu item is tapped.
        override fun onItemClick() {
            drawerLayout.closeDrawers()
        }
    }

    /**
     * Only the banner's link goes to the presenter.
     */
    private val bannerItemCallback = object : BannerItemCallback {
        override fun onBannerClick(banner: Banner) {
            presenter.onBannerClick(banner.link)
        }
    }

    /**
     * The adapter may report a null magazine id, which is passed through unchanged.
     */
    private val libraryAdapterCallback = object : LibraryAdapter.Callback {
        override fun onMagazineSelect(magazineId: Long?) {
            presenter.onMagazineSelected(magazineId)
        }
    }

    /**
     * Only the open and closed events matter, for the isDrawerShowed flag.
     */
    private val drawerListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerStateChanged(newState: Int) {

        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

        }

        override fun onDrawerClosed(drawerView: View) {
            isDrawerShowed = false
        }

        override fun onDrawerOpened(drawerView: View) {
            isDrawerShowed = true
        }
    }

    /**
     * Asks for runtime permissions; results come back through onRequestPermissionsResult.
     */
    private val permissionsManager = PermissionsManager(this)
    /**
     * The setter pushes the value to both adapters before storing it, and the details holder reads
     * the stored value each time it binds.
     */
    override var isSubscriptionsShowed: Boolean = true
        set(value) {
            logger.info { "isSubscriptionsShowed=$value" }
            menuAdapter.isSubscriptionsShowed = value
            libraryAdapter.isSubscriptionsShowed = value
            field = value
            logger.info { "set isSubscriptionsShowed=$value" }
        }

    /**
     * Does nothing when the app has no subscriptions; a picked product id goes to
     * onBuySubscriptionClick.
     */
    override fun showSubscribeDialog(subscriptions: List<Product>, applicationInfo: ApplicationInfo) {
        if (applicationInfo.hasSubscriptions) {
            showSubscriptionsDialog(this, subscriptions) { productId: String -> presenter.onBuySubscriptionClick(productId) }
        }
    }

    /**
     * Titles are mapped in list order, so a tapped index indexes straight back into
     * availableMagazines. The dialog cannot be cancelled by the user, and calls made while it is
     * showing are ignored, even when they bring a different list.
     */
    override fun showSelectMagazineDialog(availableMagazines: List<Magazine>) {
        val list = availableMagazines.map { it.title }
        if (selectMagazineDialog == null) {
            selectMagazineDialog = AlertDialog.Builder(this)
                .setTitle(R.string.selectMagazine)
                .setCancelable(false)
                .setAdapter(ArrayAdapter(this, R.layout.view_subscription_item, list)) { dialogInterface, index ->
                    val magazine = availableMagazines[index]
                    presenter.onSelectMagazine(magazine.id)
                    // The field is cleared before cancel so that the next showSelectMagazineDialog
                    // call can build a new dialog.
                    selectMagazineDialog = null
                    dialogInterface.cancel()
                }.show()
        }
    }

    /**
     * Order matters: build the content view, then the holders, adapters and listeners, and only
     * then notify the presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.setContentView(this)
        logger.info { "onCreate" }
        permissionsManager.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))

        // The holder reads download progress through a reference to the downloader's function
        // instead of a stored value.
        detailsIssueViewHolder = DetailsLibraryIssueHolder(
            detailsIssueView,
            detailsIssueUI,
            this,
            ankoContext,
            timeManager,
            resourceUrlsRenderer,
            issueItemStateProvider,
            downloader::getIssueDownloadProgressInPercents,
            libraryIssueHolderCallback
        )
        // One column count feeds both the adapter and the GridLayoutManager below, so the two
        // agree on the layout.
        val columnCount = resources.getInteger(R.integer.columnCount)
        libraryAdapter = LibraryAdapter(
            this,
            ankoContext,
            timeManager,
            resourceUrlsRenderer,
            issueItemStateProvider,
            columnCount,
            downloader::getIssueDownloadProgressInPercents,
            libraryIssueHolderCallback,
            bannerItemCallback,
            libraryAdapterCallback
        )
        issuesRecycler.adapter = libraryAdapter

        magazinesAdapter = ActionBarSpinnerAdapter(this, magazineItemCallback)
        magazinesSpinner.adapter = magazinesAdapter
        magazinesAdapter.setDropDownViewResource(R.layout.item_spinner)
        // Picking a spinner row moves that entry to the top of the adapter.
        magazinesSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                magazinesAdapter.setTopItem(position)
            }
        }


        drawerLayout.addDrawerListener(drawerListener)
        menuAdapter = MenuAdapter(this, pushesEnabledHolder, menuAdapterCallback)
        drawerRecyclerView.adapter = menuAdapter

        // The grid takes its span sizes from the adapter's own lookup.
        issuesRecycler.layoutManager = GridLayoutManager(this, columnCount).apply {
            spanSizeLookup = libraryAdapter.spanSizeLookup
        }

        reloadUI.action.setOnClickListener { presenter.onReloadClick() }

        // While the panel is open, the home icon turns into a back arrow, the drawer is locked
        // shut, search and sort are hidden and the spinner arrow is removed. Closing reverses all
        // of this and drops the details binding.
        detailsIssueUI.onOpenChange { isOpen ->
            if (isOpen) {
                supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                setRightMenuElementsShowed(false)
                (magazinesSpinner.findViewById<View>(android.R.id.text1) as? TextView)
                    ?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_drawer)
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                setRightMenuElementsShowed(true)
                (magazinesSpinner.findViewById<View>(android.R.id.text1) as? TextView)
                    ?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_spinner_arrow, 0)
                detailsIssueId = null
                detailsIssueViewHolder.onClose()
            }
        }
        toolbar.setOnClickListener {
            presenter.onActionBarClick()
        }
        logger.info { "view init" }

        // Comes last so that any display call from the presenter finds the adapters and listeners
        // already in place.
        presenter.onCreateView(this, this)
        // Set through createIntent to open bookmarks as soon as the library starts.
        if (intent.getBooleanExtra(OPEN_BOOKMARKS_EXTRA, false)) {
            presenter.onBookmarksClick()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionsManager.onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * The magazine dialog is dismissed first, because a dialog still showing when its activity is
     * destroyed leaks its window.
     */
    override fun onDestroy() {
        selectMagazineDialog?.dismiss()
        selectMagazineDialog = null
        super.onDestroy()
        presenter.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        presenter.onAppear()
    }

    override fun onPause() {
        super.onPause()
        presenter.onDisappear()
    }

    override fun toDelete() {
        startActivity<DeleteActivity>()
    }

    /**
     * Publisher login is shown when publisher authorization is enabled; otherwise the user login
     * intent is built.
     */
    override fun toLogin(publisherAuthorizationEnabled: Boolean) {
        if (publisherAuthorizationEnabled) {
            startActivity<PublisherLoginActivity>()
        } else {
            startActivity(UserLoginActivity.createIntent(null, true, this))
        }
    }

    override fun toProfile() {
        startActivity<UserProfileActivity>()
    }

    override fun toSort() {
        startActivity<IssuesSortActivity>()
    }

    override fun toPromocode() {
        startActivity<PromocodeActivity>()
    }

    override fun toWebsite(url: String, title: String) {
        startActivity(WebsiteActivity.createIntent(url, title, this))
    }

    override fun toBookmarks() {
        startActivity<BookmarksActivity>()
    }

    override fun toMigrateHash() {
        startActivity<MigrateHashActivity>()
    }

    override fun toSearch() {
        startActivity<SearchActivity>()
    }

    /**
     * The cast holds because GridLayoutManager extends LinearLayoutManager; the adapter also
     * resets its own specials row.
     */
    override fun scrollTop() {
        (issuesRecycler.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        libraryAdapter.scrollSpecialsTop(issuesRecycler)
    }

    /**
     * INVISIBLE, not GONE, so the hidden view keeps its place in the layout; the three setters
     * below do the same.
     */
    override fun setContentShowed(showed: Boolean) {
        issuesRecycler.visibility = if (showed) View.VISIBLE else View.INVISIBLE
    }

    override fun setNothingToShowShowed(showed: Boolean) {
        nothingToShowView.visibility = if (showed) View.VISIBLE else View.INVISIBLE
    }

    override fun setLoadingShowed(showed: Boolean) {
        loadingRoot.visibility = if (showed) View.VISIBLE else View.INVISIBLE
    }

    override fun setRetryShowed(showed: Boolean) {
        reloadRoot.visibility = if (showed) View.VISIBLE else View.INVISIBLE
    }

    override fun displayMenu(applicationSettings: ApplicationSettings,
                             publisher: Publisher,
                             publisherUser: PublisherUser?,
                             user: User?,
                             currentApplicationConfiguration: ApplicationConfiguration,
                             applicationInfo: ApplicationInfo) {
        // Only some of the arguments reach the menu adapter; note that publisherUser goes before
        // publisher here.
        menuAdapter.setData(applicationSettings,
                            publisherUser,
                            publisher,
                            user,
                            applicationInfo
        )
    }

    override fun displayCurrentApplicationConfiguration(currentApplicationConfiguration: ApplicationConfiguration) {
        menuAdapter.setCurrentApplicationConfiguration(currentApplicationConfiguration)
    }

    override fun showContactUsDialog(deviceId: Long?, applicationConfiguration: ApplicationConfiguration, applicationInfo: ApplicationInfo, uuid: String) {
        contactUsDialogManager.show(this,
                deviceId,
                applicationConfiguration,
                applicationInfo,
                uuid)
    }

    override fun displayCanNotBuyError() {
        Toast.makeText(this, R.string.canNotBuy, Toast.LENGTH_LONG).show()
    }

    /**
     * Does nothing when an action_bar_image drawable exists. Otherwise, when
     * hideCurrentMagazineOnClick is false, one magazine shows its title and more than one shows
     * the spinner. When it is true, the title shows the current magazine or else the publisher.
     * The false branch needs a non-null currentMagazine, or the !! throws.
     */
    override fun displayMagazinesSelector(
            currentMagazine: Magazine?,
            magazines: List<Magazine>,
            publisher: Publisher,
            hideCurrentMagazineOnClick: Boolean
    ) {
        if (drawableResourceIdOpt("action_bar_image") == null) {
            if (!hideCurrentMagazineOnClick) {
                if (magazines.size == 1) {
                    // The parent checks keep the spinner from being removed twice, or added while
                    // it is already attached, which addView rejects with an IllegalStateException.
                    if (magazinesSpinner.parent != null) {
                        toolbar.removeView(magazinesSpinner)
                    }
                    supportActionBar?.setDisplayShowTitleEnabled(true)
                    supportActionBar?.coloredTitle = currentMagazine!!.title
                } else {
                    supportActionBar?.setDisplayShowTitleEnabled(false)
                    if (magazinesSpinner.parent == null) {
                        toolbar.addView(magazinesSpinner)
                    }
                    // With three magazines, three entries are built, the current id is passed with
                    // them and the spinner selects position 0.
                    val list = magazines.map { ActionBarSpinnerAdapter.Entry(it.id, it.title) }
                    this.magazinesAdapter.setData(
                        currentMagazine!!.id,
                        list
                    )
                    this.magazinesSpinner.setSelection(0)
                }
            } else {
                if (magazinesSpinner.parent != null) {
                    toolbar.removeView(magazinesSpinner)
                }
                supportActionBar?.setDisplayShowTitleEnabled(true)
                val title = currentMagazine?.title ?: publisher.title
                supportActionBar?.coloredTitle = title
                // The arrow next to the title is hidden when there is no current magazine, as when
                // the publisher title is shown.
                hideMagazineArrowView.visibility = if (currentMagazine == null) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * If the open details issue is in the new list, it is rebound first, with isFirst true only
     * when it equals the first element. Then the grid gets the new data and the search setting is
     * stored and applied to the toolbar items.
     */
    override fun displayIssuesWithBanners(
            issues: List<LibraryIssueData>,
            banners: List<Banner>,
            currentMagazine: Magazine?,
            currentApplicationConfiguration: ApplicationConfiguration,
            applicationInfo: ApplicationInfo,
            dropBannersPosition: Boolean,
            isSearchEnabled: Boolean
    ) {
        issues.firstOrNull { it.issue.id == detailsIssueId }?.let {
            val isFirst = it == issues.first()
            detailsIssueViewHolder.bind(
                    issueData = it,
                    applicationInfo = applicationInfo,
                    isSubscriptionsShowed = isSubscriptionsShowed,
                    isFirst = isFirst
            )
        }
        logger.info { "displayIssuesWithBanners detailsIssueViewHolder.bind" }
        libraryAdapter.setData(
            issues,
            banners,
            currentMagazine,
            currentApplicationConfiguration,
            applicationInfo
        )
        logger.info { "displayIssuesWithBanners libraryAdapter.setData" }
        this.isSearchEnabled = isSearchEnabled
        setRightMenuElementsShowed(isRightMenuElementsShowed)
        logger.info { "displayIssuesWithBanners setRightMenuElementsShowed" }

        // Logs each of the following frames after the data is set
        issuesRecycler.post {
            logger.info { "displayIssuesWithBanners next frame" }
            issuesRecycler.post {
                logger.info { "displayIssuesWithBanners 1" }
                issuesRecycler.post {
                    logger.info { "displayIssuesWithBanners 2" }
                    issuesRecycler.post {
                        logger.info { "displayIssuesWithBanners 3" }
                        issuesRecycler.post {
                            logger.info { "displayIssuesWithBanners 4" }
                            issuesRecycler.post {
                                logger.info { "displayIssuesWithBanners 5" }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun setRetryErrorText(text: String) {
        reloadUI.descriptionView.text = text
    }

    /**
     * The grid preview of the issue is hidden while the panel opens from it, then shown again 600
     * ms later by mainThreadHandler.
     */
    override fun openIssueDetails(issueData: LibraryIssueData, isFirst: Boolean, applicationInfo: ApplicationInfo) {
        this.detailsIssueId = issueData.issue.id

        val previewView = libraryAdapter.getPreviewView(issueData.issue.id, issuesRecycler)
        if (previewView != null) {
            previewView.visibility = View.INVISIBLE
            mainThreadHandler.postDelayed({ previewView.visibility = View.VISIBLE }, 600)
        }
        detailsIssueViewHolder.bind(
                issueData = issueData,
                applicationInfo = applicationInfo,
                isSubscriptionsShowed = isSubscriptionsShowed,
                isFirst = isFirst
        )
        // && binds tighter than ||, so the flag is (isFirst && hasSubscriptions &&
        // !isSubscriptionOnly) || !isFirstSubscriptionOnly. For example, it is true whenever
        // isFirstSubscriptionOnly is false, whatever the other values are.
        detailsIssueUI.animateOpen(previewView, isFirst && applicationInfo.hasSubscriptions && !issueData.applicationConfiguration.isSubscriptionOnly || !issueData.applicationConfiguration.isFirstSubscriptionOnly)
    }

    override fun closeIssueDetails() {
        detailsIssueUI.animateClose()
    }

    /**
     * The details holder is updated only when it shows this issue; the grid adapter gets every
     * update.
     */
    override fun onIssueProgressChange(issueId: Long, progressInPercents: Int) {
        if (detailsIssueViewHolder.issueId == issueId) {
            detailsIssueViewHolder.bindProgress(progressInPercents)
        }
        libraryAdapter.onIssueProgressChange(issueId, progressInPercents, issuesRecycler)
    }

    override fun cancelNotification(deletedIssueId: Long) {
        // The notification id is the issue id cut to an Int, so ids above the Int range wrap
        // around.
        this.notificationManager.cancel(deletedIssueId.toInt())
    }

    /**
     * Toggles the drawer from the home button, using the flag kept by drawerListener.
     */
    private fun changeMenuShowed() {
        if (isDrawerShowed) {
            drawerLayout.closeDrawers()
        } else {
            drawerLayout.openDrawer(Gravity.START)
        }
    }

    /**
     * Reapplies the saved visibility, since the presenter may have asked for it before the menu
     * existed.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.library, menu)
        this.menu = menu
        setRightMenuElementsShowed(isRightMenuElementsShowed)
        return true
    }

    /**
     * Search needs both showed and isSearchEnabled, while sort needs only showed. The flag is
     * saved even when menu is still null.
     */
    private fun setRightMenuElementsShowed(showed: Boolean) {
        menu?.findItem(R.id.action_search)?.isVisible = showed && isSearchEnabled
        menu?.findItem(R.id.action_sort)?.isVisible = showed
        isRightMenuElementsShowed = showed
    }

    /**
     * An open drawer closes first; after that the presenter may handle back, and only if it
     * returns false does the activity's default back run.
     */
    override fun onBackPressed() {
        if (isDrawerShowed) {
            drawerLayout.closeDrawers()
        } else {
            if (!presenter.onBackClick()) {
                super.onBackPressed()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home button is offered to the presenter as back first, and toggles the drawer
            // only when the presenter does not handle it.
            android.R.id.home -> {
                if (!presenter.onBackClick()) {
                    changeMenuShowed()
                }
                true
            }
            R.id.action_search -> {
                presenter.onSearchClick()
                true
            }
            R.id.action_sort -> {
                presenter.onSortClick()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * KLogging provides the logger used throughout the activity.
     */
    companion object : KLogging() {
        private const val OPEN_BOOKMARKS_EXTRA = "open_bookmarks"

        /**
         * Builds the start intent; passing true makes onCreate open bookmarks straight away.
         */
        fun createIntent(openBookmarks: Boolean, context: Context): Intent {
            return Intent(context, LibraryActivity::class.java)
                    .putExtra(OPEN_BOOKMARKS_EXTRA, openBookmarks)
        }
    }

}
