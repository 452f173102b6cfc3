/*
 * Stores ApplicationSettings as three separate SavedInfo entries and rebuilds the object from them
 * on read.
 */
package ru.syneren.library.android.sources.local.dao

import ru.syneren.library.android.sources.local.saved_info.FN
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.entity.ApplicationSettings
import ru.syneren.library.sources.local.dao.ApplicationSettingsDao

class AndroidApplicationSettingsDao : ApplicationSettingsDao {
    override fun save(entity: ApplicationSettings) {
        SavedInfo.put(FN.LINK_NAME, entity.linkName)
        SavedInfo.put(FN.LINK_URL, entity.linkUrl)
        SavedInfo.put(FN.IS_REGISTRATION_ENABLED, entity.isRegistrationEnabled)
    }

    override fun save(entities: Collection<ApplicationSettings>) {
        // Each save writes to the same three keys, so only the last element is kept; an empty
        // collection writes nothing.
        entities.lastOrNull()?.let { save(it) }
    }

    override fun current(): ApplicationSettings {
        // Values that were never saved come back as null.
        val linkName = SavedInfo.get(FN.LINK_NAME)
        val linkUrl = SavedInfo.get(FN.LINK_URL)
        // A missing flag stays null rather than false; any stored text other than "true", in any
        // letter case, becomes false.
        val isRegistrationEnabled = SavedInfo.get(FN.IS_REGISTRATION_ENABLED)?.toBoolean()

        return ApplicationSettings(linkName, linkUrl, isRegistrationEnabled)
    }
}
