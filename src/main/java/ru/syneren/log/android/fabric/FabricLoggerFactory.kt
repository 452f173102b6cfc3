/*
 * Forwards log calls to the logger from Fabric.getLogger, which all collectors share through the
 * companion object. Any Exception thrown while logging is swallowed, including one from the
 * message lambda, because the lambda is run inside the try.
 */
package ru.syneren.log.android.fabric

import io.fabric.sdk.android.Fabric
import ru.syneren.log.LogCollector
import ru.syneren.log.fabric.LogCollectorsFactory

/**
 * Factory which can create [FabricLoggerFactory.FabricLogCollector].
 *
 */
object FabricLoggerFactory : LogCollectorsFactory {

    class FabricLogCollector(private val tag: String) : LogCollector {
        companion object {
            private val logger = Fabric.getLogger()
        }

        override fun info(f: () -> String) {
            try {
                logger.i(tag, f())
            } catch (e: Exception) {
            }
        }

        override fun error(f: () -> String) {
            try {
                logger.e(tag, f())
            } catch (e: Exception) {
            }
        }

        /**
         * Debug messages are dropped, and the lambda is never run.
         */
        override fun debug(f: () -> String) {
        }

        override fun error(message: String) {
            try {
                logger.e(tag, message)
            } catch (e: Exception) {
            }
        }

        override fun error(e: Throwable) {
            try {
                // The message is empty, so the throwable alone carries the details.
                logger.e(tag, "", e)
            } catch (e2: Exception) {
            }
        }

    }

    override fun create(tag: String): FabricLogCollector {
        return FabricLogCollector(tag)
    }

}
