/*
 * Value record for a product sold either as a one-off purchase or as a subscription, with an
 * optional duration used to work out when a subscription ends.
 */
package ru.syneren.library.entity

import ru.syneren.library.TimeManager

/**
 * Only id, type and the three subscription flags are non-null; what a caller leaves out is null or
 * false.
 */
data class Product(
        val id: String,
        val magazineId: Long?,
        val durationTitle: String? = null,
        val title: String? = null,
        val formattedPrice: String? = null,
        val type: Type,
        val currencyCode: String? = null,
        val price: Double? = null,
        val isSubscriptionOpenAllIssues: Boolean = false,
        val subscriptionIsPurchase: Boolean = false,
        val isSubscriptionLegacy: Boolean = false,
        val subscriptionDuration: SubscriptionDuration?
) {
    /**
     * Holds a duration both in months and in milliseconds; both are passed on, and TimeManager
     * decides how they combine.
     */
    class SubscriptionDuration(val months: Int, val milliseconds: Long) {
        /**
         * Only delegates: the end time comes from TimeManager.subscriptionEndTime, given the
         * transaction time, both duration fields and the active flag.
         */
        fun calculateEndTime(transactionTime: Long, isActive: Boolean, timeManager: TimeManager): Long {
            return timeManager.subscriptionEndTime(transactionTime, months, milliseconds, isActive)
        }
    }

    enum class Type {
        PURCHASE,
        SUBSCRIPTION
    }
}
