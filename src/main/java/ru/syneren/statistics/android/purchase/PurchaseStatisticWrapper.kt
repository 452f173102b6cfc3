/*
 * Forwards each purchase callback to every adapter in list order. An empty list does nothing, and
 * an adapter that throws stops the remaining ones.
 */
package ru.syneren.statistics.android.purchase

import ru.syneren.statistics.PurchaseStatistic

class PurchaseStatisticWrapper (private val adapters: List<PurchaseStatistic>): PurchaseStatistic  {

    override fun start(name: String, price: Long) {
        adapters.forEach { it.start(name, price) }
    }

    override fun cancel(name: String, price: Long) {
        adapters.forEach { it.cancel(name, price) }
    }

    override fun fail(name: String, price: Long) {
        adapters.forEach { it.fail(name, price) }
    }
}
