/*
 * Factory that returns the same StubLogCollector object for every tag.
 */
package ru.syneren.log.fabric

import ru.syneren.log.StubLogCollector

class StubLogCollectorFabric: LogCollectorsFactory {
    override fun create(tag: String): StubLogCollector {
        return StubLogCollector
    }
}
