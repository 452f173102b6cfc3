/*
 * Purchase lifecycle callbacks, each given the product name and its price as a Long.
 */
package ru.syneren.statistics

interface PurchaseStatistic {

    fun start(name: String, price: Long)
    fun fail(name: String, price: Long)
    fun cancel(name: String, price: Long)
}
