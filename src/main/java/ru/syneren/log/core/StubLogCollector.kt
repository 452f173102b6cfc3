/*
 * Used where logging is off: every method ignores its argument and never calls the lambda.
 */
package ru.syneren.log

/**
 * LogCollector that drops every message.
 */
object StubLogCollector : LogCollector {

    override fun info(f: () -> String) {
    }

    override fun error(f: () -> String) {
    }

    override fun error(message: String) {
    }

    override fun error(e: Throwable) {
    }

    override fun debug(f: () -> String) {
    }
}
