/*
 * Display operations the library screen offers its presenter, added to those inherited from
 * IssuesView. Data arrives as ready entities, such as issue aggregates, banners, magazines and
 * subscription products. Many calls also receive the current ApplicationConfiguration and
 * ApplicationInfo as arguments, so an implementation gets that context with each call.
 */
package ru.syneren.library.view.presenters

import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.entity.ApplicationSettings
import ru.syneren.library.entity.Banner
import ru.syneren.library.entity.Magazine
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Publisher
import ru.syneren.library.entity.PublisherUser
import ru.syneren.library.entity.User
import ru.syneren.library.entity.aggregate.LibraryIssueData
import ru.syneren.library.sources.resources.base.ApplicationInfo

interface LibraryView : IssuesView {

    /**
     * A mutable property held by the view, so the presenter can both read and set whether
     * subscriptions are showing.
     */
    var isSubscriptionsShowed: Boolean

    fun showContactUsDialog(deviceId: Long?, applicationConfiguration: ApplicationConfiguration, applicationInfo: ApplicationInfo, uuid: String)

    /**
     * Implementations must accept null for publisherUser and user and still draw the menu.
     */
    fun displayMenu(
        applicationSettings: ApplicationSettings,
        publisher: Publisher,
        publisherUser: PublisherUser?,
        user: User?,
        currentApplicationConfiguration: ApplicationConfiguration,
        applicationInfo: ApplicationInfo
    )

    fun displayCurrentApplicationConfiguration(
        currentApplicationConfiguration: ApplicationConfiguration
    )


    fun closeIssueDetails()

    /**
     * Предоставляет View изменения в состоянии выпуска или его прогресса
     */
    fun onIssueProgressChange(issueId: Long, progressInPercents: Int)

    fun cancelNotification(deletedIssueId: Long)

    fun scrollTop()
    fun displayCanNotBuyError()
    /**
     * currentMagazine may be null, so the list has to render with no magazine selected.
     */
    fun displayIssuesWithBanners(
        issues: List<LibraryIssueData>,
        banners: List<Banner>,
        currentMagazine: Magazine?,
        currentApplicationConfiguration: ApplicationConfiguration,
        applicationInfo: ApplicationInfo,
        dropBannersPosition: Boolean,
        isSearchEnabled: Boolean
    )

    /**
     * hideCurrentMagazineOnClick is a plain flag passed through, and its handling is left to the
     * implementation.
     */
    fun displayMagazinesSelector(
        currentMagazine: Magazine?,
        magazines: List<Magazine>,
        publisher: Publisher,
        hideCurrentMagazineOnClick: Boolean
    )


    fun showSelectMagazineDialog(availableMagazines: List<Magazine>)
    fun openIssueDetails(issueData: LibraryIssueData, isFirst: Boolean, applicationInfo: ApplicationInfo)
    fun showSubscribeDialog(subscriptions: List<Product>, applicationInfo: ApplicationInfo)
}
