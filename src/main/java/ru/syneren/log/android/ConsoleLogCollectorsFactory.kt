/*
 * Sends log calls to Android's Log under the tag passed to create, with a new collector built on
 * each call; every lambda is run on each call, since no log level is checked first.
 */
package ru.syneren.log.android

import android.util.Log
import ru.syneren.log.LogCollector
import ru.syneren.log.fabric.LogCollectorsFactory

object ConsoleLogCollectorsFactory: LogCollectorsFactory {

    private class ConsoleLogCollector(val tag: String): LogCollector {
        override fun info(f: () -> String) {
            Log.i(tag, f())
        }

        override fun error(f: () -> String) {
            Log.e(tag, f())
        }

        override fun debug(f: () -> String) {
            Log.d(tag, f())
        }

        override fun error(message: String) {
            Log.e(tag, message)
        }

        override fun error(e: Throwable) {
            // The throwable is written as its stack trace text at error level.
            Log.e(tag, Log.getStackTraceString(e))
        }

    }

    override fun create(tag: String): LogCollector {
        return ConsoleLogCollector(tag)
    }

}
