package ru.syneren.log

/**
 * Receives the log messages of one tag. Lambdas are called only when the message is kept.
 */
interface LogCollector {

    fun info(f: () -> String)

    fun error(f: () -> String)

    fun error(message: String)

    fun error(e: Throwable)

    fun debug(f: () -> String)
}
