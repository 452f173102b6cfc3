package ru.syneren.log.fabric

import ru.syneren.log.LogCollector

/**
 * Interface to fabric that create LogCollector for different parts of application:
 *
 *   * logCollectorsProvider.getLogCollector(javaClass)
 *   * logCollectorsProvider.getLogCollector(this)
 *   * logCollectorsProvider.getLogCollector("${javaClass.simpleName} ${someAdditionalInfo}")
 *
 * When log message processed it will be published via all plugged LogCollectors
 */
interface LogCollectorsFactory {
    /**
     * Returns a collector whose messages carry the given tag; an implementation may return one
     * shared instance.
     */
    fun create(tag: String): LogCollector
}
