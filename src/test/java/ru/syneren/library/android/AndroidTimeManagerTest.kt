/*
 * Tests AndroidTimeManager's text form of server times and its subscription end arithmetic against
 * times built with a local Calendar.
 */
package ru.syneren.library.android

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Server times (yyyy-MM-dd HH:mm:ss, 24-hour) and the end of a subscription with its trial. */
class AndroidTimeManagerTest {

    private val timeManager = AndroidTimeManager()

    /**
     * Local time from a cleared Calendar, so seconds and milliseconds are zero; month is 1-based
     * here and shifted to Calendar's 0-based months.
     */
    private fun time(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0): Long =
            Calendar.getInstance().apply { clear(); set(year, month - 1, day, hour, minute) }.timeInMillis

    @Test
    fun parsesAndFormatsAfternoonAndNoonTimes() {
        // Hour 12 must read back as noon, the hour a 12-hour reading would turn into midnight.
        assertEquals(time(2020, 5, 1, 12, 30), timeManager.parseIso8601("2020-05-01 12:30:00"))
        assertEquals("2020-05-01 15:30:00", timeManager.formatIso8601(timeManager.parseIso8601("2020-05-01 15:30:00")))
    }

    @Test
    fun endedSubscriptionEndsMonthsAndTrialAfterItsPurchase() {
        val thirtyDays = 30L * 24 * 60 * 60 * 1000
        // One month from 1 January gives 1 February, then the 30-day trial is added in
        // milliseconds; twelve months with no trial end exactly a year later.
        assertEquals(time(2020, 2, 1) + thirtyDays, timeManager.subscriptionEndTime(time(2020, 1, 1), 1, thirtyDays, isActive = false))
        assertEquals(time(2021, 1, 1), timeManager.subscriptionEndTime(time(2020, 1, 1), 12, 0, isActive = false))
    }

    @Test
    fun activeSubscriptionRenewsByWholePeriodsUntilNow() {
        val now = System.currentTimeMillis()
        // An active monthly subscription from 15 January 2020 moves on by whole months, so its end
        // is at or after now and at most 31 days away.
        val end = timeManager.subscriptionEndTime(time(2020, 1, 15), 1, 0, isActive = true)
        assertTrue("end $end, now $now", end >= now && end - now <= 31L * 24 * 60 * 60 * 1000)
    }
}
