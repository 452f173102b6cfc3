package ru.syneren.library.view.android.view.library.adapter

/**
 * These must match the type numbers the item classes pass to LibraryItem.
 */
private const val BANNERS_TYPE = 0
private const val ARCHIVE_ISSUE_TYPE = 1
private const val FIRST_ISSUE_TYPE = 2
private const val SPECIALS_TYPE = 3
private const val HORIZONTAL_TYPE = 4
