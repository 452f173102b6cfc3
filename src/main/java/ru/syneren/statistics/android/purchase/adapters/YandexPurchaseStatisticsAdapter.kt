/*
 * Reports purchase stages to YandexMetrica, using the stage as the event name and sending the
 * name, price and category as string attributes. Each call sends one event and keeps no state.
 */
package ru.syneren.statistics.android.purchase.adapters

import com.yandex.metrica.YandexMetrica
import ru.syneren.statistics.PurchaseStatistic

class YandexPurchaseStatisticsAdapter : PurchaseStatistic {

    companion object {
        /**
         * The event names are generic, so this category is what separates these events from the
         * app's other YandexMetrica events.
         */
        private const val CATEGORY = "purchase"
    }

    override fun start(name: String, price: Long) {
        YandexMetrica.reportEvent("start", mapOf(
                "name" to name,
                "price" to price.toString(),
                "category" to CATEGORY
        ))
    }

    override fun cancel(name: String, price: Long) {
        YandexMetrica.reportEvent("cancel", mapOf(
                "name" to name,
                "price" to price.toString(),
                "category" to CATEGORY
        ))
    }

    override fun fail(name: String, price: Long) {
        YandexMetrica.reportEvent("fail", mapOf(
                "name" to name,
                "price" to price.toString(),
                "category" to CATEGORY
        ))
    }
}
