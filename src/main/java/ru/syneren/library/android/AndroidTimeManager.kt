package ru.syneren.library.android

import java.util.Calendar
import java.util.Date

import ru.syneren.library.TimeManager

class AndroidTimeManager : TimeManager {

  override fun parseIso8601(input: String): Long =
       iso8601Formatter.parse(input).time

  override fun formatIso8601(time: Long): String =
      iso8601Formatter.format(Date(time))

  override fun now(): Long = Date().time

  /**
   * @param transactionTime transaction time
   * @param months count of months of subscription
   * @param milliseconds additional duration in milliseconds
   * @param isActive is transaction active
   *
   * if isActive is true and calculated date is earlier than current date, it will be increased
   * by count of months specified while it will be later than current time
   *
   * @return subscription end date in milliseconds
   */
  override fun subscriptionEndTime(transactionTime: Long, months: Int, milliseconds: Long, isActive: Boolean): Long {
    // Read once so every loop step compares against the same instant.
    val currentDateInMillis = now()

    val calendar = Calendar.getInstance()
    calendar.timeInMillis = transactionTime

    // Calendar month arithmetic clamps the day, e.g. the 31st plus one month gives the last day of
    // a shorter month.
    calendar.add(Calendar.MONTH, months)
    calendar.timeInMillis += milliseconds

    var endPeriod = calendar.timeInMillis
    // Only active subscriptions roll forward, one whole period per step, until the end is at or
    // after now. E.g. months 1, transaction five weeks ago: one month on is past, two months on is
    // ahead, so that is returned.
    while (isActive && endPeriod < currentDateInMillis) {
      calendar.add(Calendar.MONTH, months)
      calendar.timeInMillis += milliseconds
      endPeriod = calendar.timeInMillis
    }

    return endPeriod
  }
}
