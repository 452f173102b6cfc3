/*
 * Data access for ApplicationSettings, adding current(), whose return type is non-null.
 */
package ru.syneren.library.sources.local.dao

import ru.syneren.library.entity.ApplicationSettings
import ru.syneren.library.sources.local.dao.base.Dao

interface ApplicationSettingsDao : Dao<ApplicationSettings> {
    fun current(): ApplicationSettings
}
