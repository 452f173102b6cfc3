/*
 * Opens the app's library SQLite database through Anko's ManagedSQLiteOpenHelper, under a file
 * name built from the package name, at schema version 8. The companion holds one shared instance,
 * which init must set before anything reads it, and can delete the database file by the same name.
 * onCreate builds every table on a fresh install and then calls migrateFromActiveAndroid with the
 * app's directories and the new database. onUpgrade checks each step against oldVersion in
 * ascending order, so a database at version 3 runs the steps for 4 through 8 in sequence.
 */
package ru.syneren.library.android.sources.local.db.library

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import java.io.File
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.dropTable
import ru.syneren.library.TimeManager
import ru.syneren.library.android.sources.local.db.library.activeAndroid.migrateFromActiveAndroid
import ru.syneren.library.android.sources.local.db.library.tables.ArticleStorageStatesTable
import ru.syneren.library.android.sources.local.db.library.tables.ArticlesMetaTable
import ru.syneren.library.android.sources.local.db.library.tables.BannersTable
import ru.syneren.library.android.sources.local.db.library.tables.IssueStorageStatesTable
import ru.syneren.library.android.sources.local.db.library.tables.IssuesTable
import ru.syneren.library.android.sources.local.db.library.tables.MagazinesTable
import ru.syneren.library.android.sources.local.db.library.tables.PreviewsTable
import ru.syneren.library.android.sources.local.db.library.tables.ProductsTable
import ru.syneren.library.android.sources.local.db.library.tables.PublisherUsersTable
import ru.syneren.library.android.sources.local.db.library.tables.PublishersTable
import ru.syneren.library.android.sources.local.db.library.tables.TagsTable
import ru.syneren.library.android.sources.local.db.library.tables.TransactionsTable
import ru.syneren.library.android.sources.local.db.library.tables.UserAccountsTable
import ru.syneren.library.android.sources.local.db.library.tables.UsersTable
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider
import ru.syneren.log.KLogging

class LibraryDatabaseOpenHelper(context: Context, private val packageName: String, private val applicationResourcesProvider: ApplicationResourcesProvider, private val timeManager: TimeManager) : ManagedSQLiteOpenHelper(context, name(packageName), null, 8) {

    companion object : KLogging(){

        /**
         * Reading this before init has run throws UninitializedPropertyAccessException.
         */
        lateinit var instance: LibraryDatabaseOpenHelper

        @Synchronized
        fun init(context: Context, packageName: String, applicationResourcesProvider: ApplicationResourcesProvider, timeManager: TimeManager) {
            // Each call replaces the previous instance. Synchronizing on the companion keeps init
            // and delete from interleaving.
            instance = LibraryDatabaseOpenHelper(context, packageName, applicationResourcesProvider, timeManager)
        }

        @Synchronized
        fun delete(context: Context, packageName: String){
            // This uses the same name(packageName) as the constructor, so it removes the file that
            // init opens for that package.
            context.deleteDatabase(name(packageName))
        }

        /**
         * For example, packageName "a.b" gives "a.b.library.sqlite".
         */
        private fun name(packageName: String) = "$packageName.library.sqlite"
    }

    /**
     * Captured at construction because onCreate needs both directories later and the context is
     * not kept as a property.
     */
    private val filesDir = context.filesDir
    private val cacheDir = context.cacheDir

    override fun onUpgrade(libraryDb: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        // The version 1 tags table is dropped with its rows and recreated with the current schema,
        // not altered.
        if (oldVersion < 2) {
            libraryDb.dropTable(TagsTable.name, true)
            TagsTable.create(libraryDb)
        }

        if (oldVersion < 3) {
            // These steps are not wrapped in try, so an SQL failure here propagates out of
            // onUpgrade.
            libraryDb.execSQL("ALTER TABLE ${ProductsTable.name} ADD COLUMN id_magazine INTEGER;")
            libraryDb.execSQL("ALTER TABLE ${TransactionsTable.name} ADD COLUMN id_magazine INTEGER;")
        }

        if (oldVersion < 4) {
            // A failure is only logged, so later version steps still run. The remaining statements
            // in this block are skipped after the first one that throws.
            try {
                libraryDb.execSQL("ALTER TABLE ${ProductsTable.name} ADD COLUMN open_all_issues_subscription INTEGER DEFAULT 0;")
                libraryDb.execSQL("ALTER TABLE ${ProductsTable.name} ADD COLUMN is_purchase_subscription INTEGER DEFAULT 0;")
                libraryDb.execSQL("ALTER TABLE ${ProductsTable.name} ADD COLUMN is_legacy_subscription INTEGER DEFAULT 0;")
            } catch (e: Exception) {
                logger.error(e)
            }
        }

        if (oldVersion < 5) {
            try {
                libraryDb.execSQL("ALTER TABLE ${PreviewsTable.name} ADD COLUMN ordinal_preview INTEGER DEFAULT 0;")
            } catch (e: Exception) {
                logger.error(e)
            }
        }

        if (oldVersion < 6) {
            try {
                libraryDb.execSQL("ALTER TABLE ${ProductsTable.name} ADD COLUMN true_title_product TEXT;")
            } catch (e: Exception) {
                logger.error(e)
            }
        }

        if (oldVersion < 7) {
            try {
                libraryDb.execSQL("ALTER TABLE ${ProductsTable.name} ADD COLUMN currency_code_product TEXT;")
                libraryDb.execSQL("ALTER TABLE ${ProductsTable.name} ADD COLUMN price_number_product REAL;")
            } catch (e: Exception) {
                logger.error(e)
            }
        }

        if (oldVersion < 8) {
            try {
                // This step changes no tables. It deletes files with the extension napint from the
                // public Downloads directory.
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                // listFiles returns null when the directory can't be listed, and the safe call
                // then skips deletion.
                dir.listFiles()?.forEach {
                    if (it.isFile && it.extension == "napint") {
                        it.delete()
                    }
                }
            } catch (e: Exception) {
                logger.error(e)
            }
        }

    }


    /**
     * This runs only when no database file exists. A database created here is already at version
     * 8, so onUpgrade does not run for it.
     */
    override fun onCreate(db: SQLiteDatabase) {
        ArticlesMetaTable.create(db)
        ArticleStorageStatesTable.create(db)
        IssuesTable.create(db)
        IssueStorageStatesTable.create(db)
        MagazinesTable.create(db)
        PreviewsTable.create(db)
        PublishersTable.create(db)
        TagsTable.create(db)
        ProductsTable.create(db)
        TransactionsTable.create(db)
        PublisherUsersTable.create(db)
        UsersTable.create(db)
        UserAccountsTable.create(db)
        BannersTable.create(db)

        // The databases directory is resolved as a sibling of filesDir, under the same parent
        // directory.
        migrateFromActiveAndroid(File(filesDir.parent, "databases"), cacheDir, filesDir, packageName, db, applicationResourcesProvider, timeManager)
    }
}
