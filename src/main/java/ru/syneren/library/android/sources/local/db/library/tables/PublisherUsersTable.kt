/*
 * Maps PublisherUser entities to and from the user_publishers table. create defines the columns,
 * valuesFrom produces the column-value pairs, and parser turns a row map back into an entity. The
 * login serves as the primary key, so each login has one row, and each row links to a publisher
 * through publisherId.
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
import ru.syneren.library.entity.PublisherUser

internal object PublisherUsersTable : Table<PublisherUser> {

    private var tableName = "user_publishers"
    override val name get() = tableName

    /**
     * @see PublisherUser.login
     */
    const val login = "_id"

    /**
     * @see PublisherUser.publisherId
     */
    const val publisherId = "id_publisher"

    /**
     * @see PublisherUser.email
     */
    const val email = "email_user"

    /**
     * @see PublisherUser.roles
     */
    const val roles = "roles_user"

    /**
     * @see PublisherUser.rememberToken
     */
    const val rememberToken = "remember_token_user"

    /**
     * @see PublisherUser.isDefault
     */
    const val isDefault = "is_default_user"

    /**
     * Every cast except the one on rememberToken is strict, so a null login, publisherId, email,
     * roles or isDefault makes parseRow throw. roles is narrowed from Long to Int, and isDefault
     * is true only when the stored value is 1.
     */
    val parser: MapRowParser<PublisherUser> = object : MapRowParser<PublisherUser> {
        override fun parseRow(columns: Map<String, Any?>): PublisherUser = PublisherUser(
            login = columns[login] as String,
            publisherId = columns[publisherId] as Long,
            email = columns[email] as String,
            roles = (columns[roles] as Long).toInt(),
            rememberToken = columns[rememberToken] as? String,
            isDefault = (columns[isDefault] as Long) == 1L
        )
    }

    fun create(db: SQLiteDatabase) {
        // The publisher column references the id column of the publishers table, so when SQLite
        // enforces foreign keys, a publisherId with no matching publisher is rejected.
        db.createTable(name, true,
                login to TEXT + PRIMARY_KEY,
                publisherId to INTEGER,
                email to TEXT,
                roles to INTEGER,
                rememberToken to TEXT,
                isDefault to INTEGER,
                FOREIGN_KEY(publisherId, PublishersTable.name, PublishersTable.id))
    }

    /**
     * isDefault is converted with toInt before writing, which matches the comparison with 1L in
     * parser.
     */
    override fun valuesFrom(entity: PublisherUser) = arrayOf(
            login to entity.login,
            publisherId to entity.publisherId,
            email to entity.email,
            roles to entity.roles,
            rememberToken to entity.rememberToken,
            isDefault to entity.isDefault.toInt()
    )
}
