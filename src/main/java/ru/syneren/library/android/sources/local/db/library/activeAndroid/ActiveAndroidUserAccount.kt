/*
 * Maps one row of the UserAccountModel table into an Entity; the parser is handed to Anko's query
 * helpers, which supply each row as a column-name map and get back one Entity per row.
 */
package ru.syneren.library.android.sources.local.db.library.activeAndroid

import org.jetbrains.anko.db.MapRowParser

internal object ActiveAndroidUserAccount {
    data class Entity(
            val Id:             Long?,
            val idAppUserAccount: Long?,
            val appUserId:      Long?,
            val accountId:      String?,
            val type:           String?,
            val login:          String?,
            val isConfirmed:    Boolean,
            val isPrimary:      Boolean
    )

    const val  name = "UserAccountModel"

    val parser = object :MapRowParser<Entity> {
        // Safe casts give null for missing or differently typed columns; for the two flags, a
        // null, a non-Long value or any number other than 1 all become false, so they are never
        // null.
        override fun parseRow(columns: Map<String, Any?>): Entity = Entity(
                Id = columns["Id"] as? Long,
                idAppUserAccount = columns["idAppUserAccount"] as? Long,
                appUserId = columns["appUserId"] as? Long,
                accountId = columns["accountId"] as? String,
                type = columns["type"] as? String,
                login = columns["login"] as? String,
                // flags are stored as integer columns, 1 meaning true
                isConfirmed = columns["isConfirmed"] as? Long == 1L,
                isPrimary = columns["isPrimary"] as? Long == 1L
        )
    }
}
