/*
 * Immutable record of one product transaction and its Source.
 */
package ru.syneren.library.entity

data class Transaction(
    val productId: String,
    val magazineId: Long?,
    val productType: Product.Type,
    val orderId: String?,
    val time: Long,
    val source: Source,
    val token: String?,
    val subscriptionEndTime: Long?
){
    enum class Source {VENDOR, NAPOLEON}

    /**
     * Unlike the generated toString, this prints only productId, time and magazineId.
     */
    fun toDebugString(): String {
        return "[productId=$productId; time=$time; magazineId=$magazineId]"
    }

}
