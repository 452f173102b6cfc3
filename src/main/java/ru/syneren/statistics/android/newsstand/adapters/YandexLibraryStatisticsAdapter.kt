/*
 * Reports newsstand user actions to YandexMetrica through its static reportEvent API, one event
 * per LibraryStatistic callback. Each method builds a small string-to-string attribute map and
 * passes it straight on, so nothing is buffered or kept between calls. Every map carries the same
 * category value, which lets all of these events be filtered together.
 */
package ru.syneren.statistics.android.newsstand.adapters

import ru.syneren.statistics.LibraryStatistic

class YandexLibraryStatisticsAdapter : LibraryStatistic {

    companion object {
        /**
         * Sent as the "category" attribute of every event below, so events from this adapter can
         * be grouped apart from other features' events.
         */
        private const val CATEGORY = "newsstand"
    }

    override fun onBannerOpen(href: String) = com.yandex.metrica.YandexMetrica.reportEvent("bannerOpen", mapOf(
            "href" to href,
            "category" to CATEGORY
    ))

    /**
     * @param monthsCount количество месяцев на которые оформляется подписка
     * */
    override fun onSubscribe(monthsCount: Long) = com.yandex.metrica.YandexMetrica.reportEvent("subscribe", mapOf(
            "countMonth" to monthsCount.toString(),
            "category" to CATEGORY
    ))

    override fun onSubscribeCancel() =
            com.yandex.metrica.YandexMetrica.reportEvent("subscribeCancel", mapOf(
                    "category" to CATEGORY
            ))

    /**
     * The event is reported as "preview", not under the method's name, and the title is stored
     * under "issueTitle".
     */
    override fun onPreviewClick(title: String, issueType: String) =
            com.yandex.metrica.YandexMetrica.reportEvent("preview", mapOf(
                    "issueType" to issueType,
                    "issueTitle" to title,
                    "category" to CATEGORY
            ))

    /**
     * The event is reported as "subscribeOpen", so queries for subscribe-button clicks must use
     * that name.
     */
    override fun onSubscribeClick(fromButton: String) =
            com.yandex.metrica.YandexMetrica.reportEvent("subscribeOpen", mapOf(
                    "fromButton" to fromButton,
                    "category" to CATEGORY
            ))

    override fun onDownloadCancel(title: String) =
            com.yandex.metrica.YandexMetrica.reportEvent("downloadCancel", mapOf(
                    "issueTitle" to title,
                    "category" to CATEGORY
            ))

    override fun onDownloadFinish(title: String) =
            com.yandex.metrica.YandexMetrica.reportEvent("downloadFinish", mapOf(
                    "issueTitle" to title,
                    "category" to CATEGORY
            ))

    override fun onDownloadStart(title: String) =
            com.yandex.metrica.YandexMetrica.reportEvent("downloadStart", mapOf(
                    "issueTitle" to title,
                    "category" to CATEGORY
            ))
}
