/*
 * Provider that gives the combined factory to the base provider as its default and also maps a few
 * fixed tags to it; the file factory is exposed as a public property.
 */
package ru.syneren.log.publisher

import ru.syneren.log.LogCollectorsProvider
import ru.syneren.log.android.file.FileLogCollectorFactory
import ru.syneren.log.fabric.LogCollectorsFactory

/**
 * LogCollectorsProvider implementation for publisher
 *
 */
class NapLogCollectorsProvider(
        val fileLogCollectorsFactory: FileLogCollectorFactory,
        defaultLogCollectorFabric: LogCollectorsFactory
) : LogCollectorsProvider(defaultLogCollectorFabric) {

    /**
     * All three keys map to the default factory passed in; the benchmark key is built by calling
     * benchmark during initialisation.
     */
    private val logCollectorFactories: Map<String, LogCollectorsFactory> =
        mapOf(
                "okHttpClient" to defaultLogCollectorFabric,
                benchmark("ArticleView", "initIfNeeded") to defaultLogCollectorFabric,
                "Loader" to defaultLogCollectorFabric
        )

    /**
     * Example: ("ArticleView", "initIfNeeded") gives "B/ArticleView/initIfNeeded".
     */
    private fun benchmark(className: String, methodName: String) = "B/$className/$methodName"

    override fun getLogCollectorFactories(): Map<String, LogCollectorsFactory> = logCollectorFactories
}
