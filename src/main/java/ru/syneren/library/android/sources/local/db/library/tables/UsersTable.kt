/*
 * Maps User entities to and from rows of the users table, the table whose id column account_users
 * references through id_user. create builds the table if it is missing, valuesFrom turns an entity
 * into column/value pairs, and parser turns a row map back into a User, all keyed by the same
 * column-name constants.
 */
package ru.syneren.library.android.sources.local.db.library.tables

import android.database.sqlite.SQLiteDatabase

import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable

import ru.syneren.library.android.sources.local.db.library.tables.base.Table
import ru.syneren.library.entity.User

object UsersTable : Table<User> {
    const val id: String = "_id"
    const val type: String = "type_user"
    const val firstName: String = "first_name_user"
    const val lastName: String = "last_name_user"
    const val picture: String = "picture_user"
    const val token: String = "token_user"

    override val name: String = "users"

    fun create(db: SQLiteDatabase) {
        // The true argument asks Anko for IF NOT EXISTS, so repeated calls leave an existing table
        // as it is.
        db.createTable(
                name,
                true,
                id to INTEGER + PRIMARY_KEY,
                type to TEXT,
                firstName to TEXT,
                lastName to TEXT,
                picture to TEXT,
                token to TEXT
        )
    }

    override fun valuesFrom(entity: User): Array<out Pair<String, Any?>> =
            arrayOf(
                    id to entity.id,
                    type to entity.type,
                    firstName to entity.firstName,
                    lastName to entity.lastName,
                    picture to entity.picture,
                    token to entity.token
            )

    val parser = object : MapRowParser<User> {
        override fun parseRow(columns: Map<String, Any?>): User {
            // Every text field except token is cast to a nullable String; a NULL token column
            // makes the non-null cast throw, so each stored row needs a token.
            return User(
                    id = columns[id] as Long,
                    type = columns[type] as String?,
                    firstName = columns[firstName] as String?,
                    lastName = columns[lastName] as String?,
                    picture = columns[picture] as String?,
                    token = columns[token] as String
            )
        }
    }
}
