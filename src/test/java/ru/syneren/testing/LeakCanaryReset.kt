package ru.syneren.testing

import com.squareup.leakcanary.internal.LeakCanaryInternals
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric creates App again for every test in one JVM, and App installs LeakCanary, which
 * allows one install a process: before each App it forgets the last one.
 */
class LeakCanaryReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        LeakCanaryInternals.installedRefWatcher = null
    }
}
