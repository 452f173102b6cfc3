package ru.syneren.log

import kotlin.reflect.KFunction
import ru.syneren.log.fabric.LogCollectorsFactory
import ru.syneren.log.publisher.LogCollectorsProviderMock

/**
 * Chooses the factory for a tag: the one registered for it in [getLogCollectorFactories], else the
 * default one.
 */
abstract class LogCollectorsProvider(private val defaultLogCollectorsFactory: LogCollectorsFactory) {

    open fun getLogCollectorFactories(): Map<String, LogCollectorsFactory> = emptyMap()

    fun create(tag: String): LogCollector =
            (getLogCollectorFactories()[tag] ?: defaultLogCollectorsFactory).create(tag)
}

/**
 * The provider every logger of the app writes through; App sets it on start. Until then messages
 * are dropped.
 */
var logCollectorsProvider: LogCollectorsProvider = LogCollectorsProviderMock

fun logFor(tag: String): LogCollector = logCollectorsProvider.create(tag)

fun logFor(function: KFunction<*>): LogCollector = logFor(function.name)
