/*
 * Singleton provider wired to a new StubLogCollectorFabric, so its default collectors are stubs.
 */
package ru.syneren.log.publisher

import ru.syneren.log.LogCollectorsProvider
import ru.syneren.log.fabric.StubLogCollectorFabric

object LogCollectorsProviderMock: LogCollectorsProvider(StubLogCollectorFabric())
