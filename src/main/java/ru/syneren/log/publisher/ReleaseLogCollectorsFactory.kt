/*
 * Release factory whose collectors drop debug and info messages and send every error variant to
 * Logcat under the collector's tag.
 */
package ru.syneren.log.publisher

import android.util.Log
import ru.syneren.log.LogCollector
import ru.syneren.log.fabric.LogCollectorsFactory

object ReleaseLogCollectorsFactory : LogCollectorsFactory {

    override fun create(tag: String): ReleaseLogCollector = ReleaseLogCollector(tag)

    class ReleaseLogCollector(private val tag: String) : LogCollector {

        // The lambda is never invoked, so building the message costs nothing here.
        override fun debug(f: () -> String) {
        }

        override fun info(f: () -> String) {
        }

        override fun error(message: String) {
            Log.e(tag, message)
        }

        // Logs the full stack trace text rather than only the exception message.
        override fun error(e: Throwable) {
            Log.e(tag, Log.getStackTraceString(e))
        }

        override fun error(f: () -> String) {
            Log.e(tag, f())
        }

    }
}
