/*
 * Maps UserAccount entities to and from rows of the account_users table, with all three paths
 * keyed by the column-name constants above. valuesFrom flattens an entity into column/value pairs,
 * create builds the table, and parser rebuilds an entity from a row map. Booleans go in through
 * toInt and come back by comparison with 1L. The type enum is stored as its toString text and read
 * back through UserAccount.Type.fromString.
 */
package ru.syneren.library.android.sources.local.db.library.tables

import android.database.sqlite.SQLiteDatabase

import org.jetbrains.anko.db.FOREIGN_KEY
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable

import ru.syneren.library.android.sources.local.db.toInt
import ru.syneren.library.android.sources.local.db.library.tables.base.Table
import ru.syneren.library.entity.UserAccount

object UserAccountsTable : Table<UserAccount> {
    const val id: String = "_id"
    const val userId: String = "id_user"
    const val accountSourceId: String = "id_source_account_user"
    const val type: String = "type_account_user"
    const val login: String = "login_account_user"
    const val isConfirmed: String = "is_confirmed_account_user"
    const val isPrimary: String = "is_primary_account_user"

    override val name: String = "account_users"

    override fun valuesFrom(entity: UserAccount): Array<out Pair<String, Any?>> =
            arrayOf(
                    id to entity.id,
                    userId to entity.userId,
                    accountSourceId to entity.accountSourceId,
                    type to entity.type.toString(),
                    UserAccountsTable.login to entity.login,
                    isConfirmed to entity.isConfirmed.toInt(),
                    isPrimary to entity.isPrimary.toInt()
            )

    fun create(db: SQLiteDatabase) {
        // The true argument asks Anko for IF NOT EXISTS, so calling this on an existing database
        // leaves the table unchanged; id_user is declared a foreign key to UsersTable's id column.
        db.createTable(
                name,
                true,
                id to INTEGER + PRIMARY_KEY,
                userId to INTEGER,
                accountSourceId to TEXT,
                type to TEXT,
                login to TEXT,
                isConfirmed to INTEGER,
                isPrimary to INTEGER,
                FOREIGN_KEY(
                        userId,
                        UsersTable.name,
                        UsersTable.id
                )
        )
    }

     val parser = object : MapRowParser<UserAccount> {
        override fun parseRow(columns: Map<String, Any?>): UserAccount {
            // Anko returns INTEGER columns as Long, hence the Long casts and the 1L comparisons; a
            // stored type text that fromString cannot map makes the !! throw.
            return UserAccount(
                    id = columns[id] as Long,
                    userId = columns[userId] as Long,
                    accountSourceId = columns[accountSourceId] as String,
                    type = UserAccount.Type.fromString(columns[type] as String)!!,
                    login = columns[login] as String?,
                    isConfirmed = columns[isConfirmed] == 1L,
                    isPrimary = columns[isPrimary] == 1L
            )
        }
    }
}
