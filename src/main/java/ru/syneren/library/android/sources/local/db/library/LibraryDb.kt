/*
 * Top-level shortcut to the shared helper; it works only after LibraryDatabaseOpenHelper.init has
 * run.
 */
package ru.syneren.library.android.sources.local.db.library

val libraryDb: LibraryDatabaseOpenHelper
    get() = LibraryDatabaseOpenHelper.instance
