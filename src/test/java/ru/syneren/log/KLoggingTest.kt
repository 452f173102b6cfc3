/*
 * Checks KLogging in three cases. A logger taken from a KLogging companion before
 * logCollectorsProvider is set starts writing once it is assigned. A companion built with
 * KLogging(false) writes nothing. A provider made with false as its last argument passes only
 * errors. Output is read from ShadowLog under the tags EarlyLogged and QuietLogged. The provider
 * and the default uncaught exception handler are global to the JVM, so both are saved when the
 * test class is made and restored after each test.
 */
package ru.syneren.log

import android.app.Application
import android.util.Log
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import ru.syneren.log.publisher.createNapLoggerFactory

private class EarlyLogged {
    companion object : KLogging()
}

private class QuietLogged {
    companion object : KLogging(false)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KLoggingTest {

    private val previousProvider = logCollectorsProvider
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() {
        logCollectorsProvider = previousProvider
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    private fun messages(tag: String) = ShadowLog.getLogsForTag(tag).map { it.type to it.msg }

    @Test
    fun loggerMadeBeforeAppSetsTheProviderWritesThroughIt() {
        val logger = EarlyLogged.logger
        // Logged before any provider exists; the size check of 2 below proves it never reaches the
        // log.
        logger.info { "dropped before start" }

        // what App.onCreate does
        logCollectorsProvider = createNapLoggerFactory("app", "1.0", RuntimeEnvironment.getApplication(), true)
        logger.info { "opened" }
        logger.error(IllegalStateException("broken"))
        // The quiet companion's error must leave nothing under its tag, even with a provider set.
        QuietLogged.logger.error("hidden")

        val logs = messages("EarlyLogged")
        assertEquals(Log.INFO to "opened", logs[0])
        assertTrue(logs[1].first == Log.ERROR && logs[1].second.contains("broken"))
        assertEquals(2, logs.size)
        assertEquals(emptyList<Any>(), messages("QuietLogged"))

        // a release build passes on errors only
        logCollectorsProvider = createNapLoggerFactory("app", "1.0", RuntimeEnvironment.getApplication(), false)
        logger.info { "release info" }
        logger.error("release error")
        // drop(2) skips the two lines from the first provider, so single() fails if the release
        // info line was written too.
        assertEquals(Log.ERROR to "release error", messages("EarlyLogged").drop(2).single())
    }
}
