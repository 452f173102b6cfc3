/*
 * Carries one vendor transaction: product, optional order id, time, status flags and token.
 */
package ru.syneren.library.sources.vendor.base

data class VendorTransaction(
    val productId: String,
    val orderId: String?,
    val time: Long,
    val isAutoRenewing: Boolean,
    val isActive: Boolean,
    val token: String
)
