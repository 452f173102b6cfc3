package ru.syneren.library.entity

import ru.syneren.library.TimeManager

/**
 * Only id, type and the three subscription flags are non-null.
 */
data class Product(
        val id: String,
        val magazineId: Long?,
        val durationTitle: String?,
        val title: String?,
        val formattedPrice: String?,
        val type: Type,
        val currencyCode: String?,
        val price: Double?,
        val isSubscriptionOpenAllIssues: Boolean,
        val subscriptionIsPurchase: Boolean,
        val isSubscriptionLegacy: Boolean,
        val subscriptionDuration: SubscriptionDuration?
) {
    /**
     * Both months and milliseconds go to TimeManager together with the active flag.
     */
    class SubscriptionDuration(val months: Int, val milliseconds: Long) {
        fun calculateEndTime(transactionTime: Long, isActive: Boolean, timeManager: TimeManager): Long {
            return timeManager.subscriptionEndTime(transactionTime, months, milliseconds, isActive)
        }
    }

    enum class Type {
        PURCHASE,
        SUBSCRIPTION
    }
}
