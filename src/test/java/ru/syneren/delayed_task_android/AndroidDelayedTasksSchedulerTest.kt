/*
 * Checks that a scheduled task runs once its delay has passed on the main looper, and that a
 * cancelled task never runs.
 */
package ru.syneren.delayed_task_android

import android.app.Application
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * The plain Application replaces the app's own, so the app's startup code does not run for this
 * test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidDelayedTasksSchedulerTest {

    @Test
    fun runsATaskAfterItsDelayUnlessCancelled() {
        val scheduler = AndroidDelayedTasksScheduler()
        val ran = mutableListOf<String>()
        scheduler.schedule(100) { ran += "kept" }
        scheduler.schedule(100) { ran += "cancelled" }.cancel()

        // Advancing the paused main looper by 99 ms and then by 1 ms shows the task fires at 100
        // ms and not before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99))
        assertEquals(emptyList<String>(), ran)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(listOf("kept"), ran)
    }
}
