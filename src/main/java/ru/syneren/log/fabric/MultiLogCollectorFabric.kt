package ru.syneren.log.fabric

import ru.syneren.log.MultiLogCollector

/**
 * LogCollectorsFactory implementation that employs it's child factories to create LogCollector for publishing log messages to all of them.
 */
class MultiLogCollectorFabric(private val collectorFactories: Array<LogCollectorsFactory>) : LogCollectorsFactory {
    override fun create(tag: String): MultiLogCollector {
        // Each child factory gets the same tag, in array order; an empty array gives a collector
        // with no children.
        return MultiLogCollector(collectorFactories.map { it.create(tag) }.toTypedArray())
    }
}
