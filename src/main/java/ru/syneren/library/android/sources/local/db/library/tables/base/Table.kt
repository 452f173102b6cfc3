/*
 * Contract each table object keeps: its table name and its entity-to-column/value mapping.
 */
package ru.syneren.library.android.sources.local.db.library.tables.base

interface Table<TEntity : Any> {
    val name: String

    fun valuesFrom(entity: TEntity): Array<out Pair<String, Any?>>
}
