/*
 * Joins a transaction with its product and an issue that may be absent.
 */
package ru.syneren.library.entity.aggregate

import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Transaction

data class TransactionInfo(
    val transaction: Transaction,
    val product: Product,
    val issue: Issue?
)
