package ru.syneren.testing

import com.squareup.leakcanary.internal.LeakCanaryInternals
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric creates App again for every test in one JVM. Before each App, the last test's
 * background work (library loads, downloads, page counts) is let finish first, so that nothing it
 * posts reaches the new test's main looper, which Robolectric empties next; and LeakCanary, which
 * allows one install a process, forgets the last one.
 */
class AppReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        awaitAppThreadsIdle()
        LeakCanaryInternals.installedRefWatcher = null
    }

    /** Waits (5 s at most) until no thread runs the app's code, in three checks in a row. */
    private fun awaitAppThreadsIdle() {
        val end = System.currentTimeMillis() + 5000
        var idleChecks = 0
        while (idleChecks < 3 && System.currentTimeMillis() < end) {
            val busy = Thread.getAllStackTraces().any { (thread, stack) ->
                thread != Thread.currentThread() &&
                    (thread.state == Thread.State.RUNNABLE || thread.state == Thread.State.BLOCKED) &&
                    stack.any { it.className.startsWith("ru.syneren.") }
            }
            idleChecks = if (busy) 0 else idleChecks + 1
            Thread.sleep(20)
        }
    }
}
