/*
 * Chooses the wrapper by Gson element kind and passes the flag through; a JsonNull matches no
 * branch and raises IllegalArgumentException.
 */
package ru.syneren.napint.json.gson

import com.google.gson.JsonElement

fun JsonElement.toJsonElementWrapper(minified: Boolean): GsonJsonElementWrapper =
        when {
            this.isJsonObject -> GsonJsonObjectWrapper(asJsonObject, minified)
            this.isJsonArray -> GsonJsonArrayWrapper(asJsonArray, minified)
            this.isJsonPrimitive -> GsonJsonPrimitiveWrapper(asJsonPrimitive, minified)
            else -> throw IllegalArgumentException("wrong type of json element")
        }
