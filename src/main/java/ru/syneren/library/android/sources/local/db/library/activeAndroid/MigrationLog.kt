/*
 * Exposes the ActiveAndroid migration as a seven-argument function value, so it can be passed
 * wherever such a callback is expected.
 */
package ru.syneren.library.android.sources.local.db.library.activeAndroid

import android.database.sqlite.SQLiteDatabase

import java.io.File

import ru.syneren.library.TimeManager
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider

/**
 * Calling MigrationLog(...) directly runs invoke.
 */
internal object MigrationLog: (File, File, File, String, SQLiteDatabase?, ApplicationResourcesProvider, TimeManager) -> Unit {
    override fun invoke(appDir: File,
                        dbFile: File,
                        dbTmpFile: File,
                        dbVersion: String,
                        db: SQLiteDatabase?,
                        appResources: ApplicationResourcesProvider,
                        timeManager: TimeManager) {
        // Forwards every argument unchanged and in order, including a possibly null db.
        migrateFromActiveAndroid(appDir, dbFile, dbTmpFile, dbVersion, db, appResources, timeManager)
    }
}
