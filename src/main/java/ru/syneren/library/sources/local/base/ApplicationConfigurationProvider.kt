/*
 * Supplies the application configuration from a default JSON object and a saved serialized
 * override, which subclasses store and return. current() returns the cached value when one is set;
 * otherwise restore() reads the saved text, lays it over a copy of the default and passes the
 * result to the parser. A missing saved text, or any failure along the way, falls back to parsing
 * the default alone.
 */
package ru.syneren.library.sources.local.base

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.sources.cloud.parse.ApplicationConfigurationParser
import ru.syneren.log.KLogging

abstract class ApplicationConfigurationProvider(
    private val jsonWrappersBridge: JsonWrappersBridge,
    private val defaultApplicationConfigurationJson: JsonObjectWrapper,
    private val applicationConfigurationParser: ApplicationConfigurationParser
) {

    /**
     * When this is non-null, current() returns it without reading saved text.
     */
    abstract var cachedApplicationConfiguration: ApplicationConfiguration?

    protected abstract fun currentSerialized(): String?

    abstract fun saveSerialized(serializedConfiguration: String)

    fun current(): ApplicationConfiguration {
        return cachedApplicationConfiguration ?: restore()
    }

    private fun restore(): ApplicationConfiguration {
        val result = try {
            currentSerialized()?.let { current ->
                val override = jsonWrappersBridge.parse(current).asJsonObject
                // Changes go into an object parsed from the default's text, not into
                // defaultApplicationConfigurationJson, so the default stays unchanged for later
                // fallbacks.
                val updatedOverride = jsonWrappersBridge.parse(defaultApplicationConfigurationJson.toString()).asJsonObject
                // Only keys present in the default configuration are taken from the saved one
                val keys = defaultApplicationConfigurationJson.map { it.first }
                override.asIterable().forEach { field ->
                    if (keys.contains(field.first))
                        // Saved values are written back as strings. For example, saved
                        // {"a":"1","x":"2"} over default {"a":"0","b":"5"} gives
                        // {"a":"1","b":"5"}.
                        updatedOverride.set(field.first, field.second.asString)
                }
                applicationConfigurationParser.parse(updatedOverride)
            } ?: applicationConfigurationParser.parse(defaultApplicationConfigurationJson)
        } catch (e: Exception) {
            // Failures in parsing, merging or building the configuration are logged, and the
            // default is used instead.
            logger.error(e)
            applicationConfigurationParser.parse(defaultApplicationConfigurationJson)
        }
        cachedApplicationConfiguration = null
        return result
    }

    companion object : KLogging()

}
