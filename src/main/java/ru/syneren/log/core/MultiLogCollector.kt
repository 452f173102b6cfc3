/*
 * Passes each log call on to every collector in the array with the same lambda. Each collector
 * then decides by itself whether to call it, so one message's lambda may run once per collector.
 */
package ru.syneren.log

/**
 * Publishes every message to all the collectors, in array order.
 */
class MultiLogCollector(private val collectors: Array<LogCollector>) : LogCollector {

    override fun info(f: () -> String) {
        collectors.forEach { it.info(f) }
    }

    override fun error(f: () -> String) {
        collectors.forEach { it.error(f) }
    }

    override fun error(message: String) {
        collectors.forEach { it.error(message) }
    }

    override fun error(e: Throwable) {
        collectors.forEach { it.error(e) }
    }

    override fun debug(f: () -> String) {
        collectors.forEach { it.debug(f) }
    }
}
