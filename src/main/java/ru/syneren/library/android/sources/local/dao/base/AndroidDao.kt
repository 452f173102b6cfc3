/*
 * Base for Android DAOs: entities are turned into column pairs by the table's valuesFrom and
 * written with insertOrUpdate.
 */
package ru.syneren.library.android.sources.local.dao.base

import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.transaction
import ru.syneren.library.android.sources.local.db.library.tables.base.Table
import ru.syneren.library.sources.local.dao.base.Dao

abstract class AndroidDao<TEntity : Any>(private val db: ManagedSQLiteOpenHelper, table: Table<in TEntity>) : Dao<TEntity> {

    private val table = table as Table<TEntity>

    override fun save(entity: TEntity) {
        db.use {
            insertOrUpdate(table.name, *table.valuesFrom(entity))
        }
    }

    override fun save(entities: Collection<TEntity>) {
        db.use {
            // The batch runs in one transaction, so an exception on any row rolls back all of it.
            transaction {
                entities.forEach { insertOrUpdate(table.name, *table.valuesFrom(it)) }
            }
        }
    }
}
