package ru.syneren.log

/**
 * Base of the companion objects that give a class its `logger`. The tag is the class name; each
 * message goes to a collector of the current [logCollectorsProvider], so loggers made before App
 * sets the provider write through it afterwards. KLogging(false) turns the logger off.
 */
open class KLogging(private val enabled: Boolean = true) {

    private val tag: String = javaClass.name.substringAfterLast('.').removeSuffix("\$Companion")

    private var provider: LogCollectorsProvider? = null
    private var collector: LogCollector = StubLogCollector

    private fun current(): LogCollector {
        if (!enabled) return StubLogCollector
        val currentProvider = logCollectorsProvider
        synchronized(this) {
            if (provider !== currentProvider) {
                collector = currentProvider.create(tag)
                provider = currentProvider
            }
            return collector
        }
    }

    val logger: LogCollector = object : LogCollector {
        override fun info(f: () -> String) = current().info(f)
        override fun error(f: () -> String) = current().error(f)
        override fun error(message: String) = current().error(message)
        override fun error(e: Throwable) = current().error(e)
        override fun debug(f: () -> String) = current().debug(f)
    }
}
