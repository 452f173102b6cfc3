/*
 * Parses and formats ISO 8601 times, gives the current time, and computes subscription end times
 * from purchase time, months and trial length.
 */
package ru.syneren.library

interface TimeManager {

    fun parseIso8601(input: String): Time

    fun formatIso8601(time: Time): String

    fun now(): Time

    fun subscriptionEndTime(
        transactionTime: Time,
        months: Int,
        milliseconds: SubscriptionTrialTimeInMillis,
        isActive: Boolean
    ): Time
}
