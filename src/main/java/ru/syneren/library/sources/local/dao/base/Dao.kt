/*
 * Declares saving either a whole collection or a single entity of one type.
 */
package ru.syneren.library.sources.local.dao.base

interface Dao<TEntity> {

    fun save(entities: Collection<TEntity>)

    fun save(entity: TEntity)
}
