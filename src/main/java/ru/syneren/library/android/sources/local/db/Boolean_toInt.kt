/*
 * Maps true to 1 and false to 0 for integer storage.
 */
package ru.syneren.library.android.sources.local.db

inline fun Boolean.toInt() = if (this) 1 else 0
