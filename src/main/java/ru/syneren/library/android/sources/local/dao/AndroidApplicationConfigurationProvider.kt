/*
 * Supplies the Android storage behind ApplicationConfigurationProvider. The parsed configuration
 * is held in memory in an AtomicReference. The serialized text is stored in SavedInfo under
 * FN.CURRENT_APPLICATION_CONFIGURATION. The JSON bridge, default configuration JSON and parser are
 * only passed on to the base class.
 */
package ru.syneren.library.android.sources.local.dao

import java.util.concurrent.atomic.AtomicReference

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.android.sources.local.saved_info.FN
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.sources.cloud.parse.ApplicationConfigurationParser
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider

/**
 * Provides cache for configuration
 * and stores its serialized form in [SavedInfo]
 */
class AndroidApplicationConfigurationProvider(
    jsonWrappersBridge: JsonWrappersBridge,
    defaultApplicationConfigurationJson: JsonObjectWrapper,
    applicationConfigurationParser: ApplicationConfigurationParser
) : ApplicationConfigurationProvider(
    jsonWrappersBridge,
    defaultApplicationConfigurationJson,
    applicationConfigurationParser
) {
    /**
     * The AtomicReference lets threads read and replace the cached object without locks; null
     * means nothing is cached.
     */
    private val configurationReference: AtomicReference<ApplicationConfiguration?> =
        AtomicReference(null)


    override var cachedApplicationConfiguration: ApplicationConfiguration?
        get() {
            return configurationReference.get()
        }
        set(value) {
            configurationReference.set(value)
        }

    /**
     * Returns null when no configuration text has been stored yet.
     */
    override fun currentSerialized(): String? =
        SavedInfo.get(FN.CURRENT_APPLICATION_CONFIGURATION)

    override fun saveSerialized(serializedConfiguration: String) {
        SavedInfo.put(FN.CURRENT_APPLICATION_CONFIGURATION, serializedConfiguration)
        // The cache is cleared after new text is stored, so the previously parsed object is no
        // longer returned.
        cachedApplicationConfiguration = null
    }
}
