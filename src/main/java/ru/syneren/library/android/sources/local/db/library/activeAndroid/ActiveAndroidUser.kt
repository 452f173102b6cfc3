/*
 * Maps one row of the UserModel table into an Entity; the parser is handed to Anko's query
 * helpers, which supply each row as a column-name map.
 */
package ru.syneren.library.android.sources.local.db.library.activeAndroid

import org.jetbrains.anko.db.MapRowParser

internal object ActiveAndroidUser {

    data class Entity(
            val Id:         Long?,
            val userId:     Long?,
            val token:      String?,
            val type:       String?,
            val firstName:  String?,
            val lastName:   String?,
            val picture:    String?
    )

    const val  name = "UserModel"

    val parser = object : MapRowParser<Entity> {
        // Each value is read with a safe cast, so a missing column, a null value or a value of
        // another type gives null instead of throwing; id columns only survive if the driver
        // returns them as Long.
        override fun parseRow(columns: Map<String, Any?>): Entity = Entity(
                Id = columns["Id"] as? Long,
                userId = columns["userId"] as? Long,
                token = columns["token"] as? String,
                type = columns["type"] as? String,
                firstName = columns["firstName"] as? String,
                lastName = columns["lastName"] as? String,
                picture = columns["picture"] as? String
        )
    }
}
