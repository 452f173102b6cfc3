/*
 * Builds a shared Gson that serializes and restores the Attribute hierarchy by runtime type. When
 * writing, each attribute is serialized as its concrete class and a "type" string is added to the
 * resulting JSON object. When reading, that "type" value picks the class to deserialize into. The
 * tag tables in the serializer and the deserializer must stay in step: an attribute tagged on only
 * one side can be written but not read back, or the reverse.
 */
@file:JvmName("AttributesGsonKt")

package ru.syneren.epub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonSerializer
import ru.syneren.epub.entities.attributes.Attribute
import ru.syneren.epub.entities.attributes.BorderAttribute
import ru.syneren.epub.entities.attributes.FontFamilyAttribute
import ru.syneren.epub.entities.attributes.HorizontalLineAttribute
import ru.syneren.epub.entities.attributes.IdAttribute
import ru.syneren.epub.entities.attributes.ImageAttribute
import ru.syneren.epub.entities.attributes.LinkAttribute
import ru.syneren.epub.entities.attributes.ListItemAttribute
import ru.syneren.epub.entities.attributes.StyledAttribute
import ru.syneren.epub.entities.attributes.SubscriptAttribute
import ru.syneren.epub.entities.attributes.SuperscriptAttribute
import ru.syneren.epub.entities.attributes.VerticalMarginAttribute

val attributesGson: Gson = GsonBuilder()
        .registerTypeAdapter(
                Attribute::class.java,
                JsonSerializer<Attribute> { src, typeOfSrc, context ->
                    context.serialize(src).apply {
                        // The adapter is registered for Attribute exactly, not for its hierarchy,
                        // so context.serialize(src) uses the runtime subclass's own adapter and
                        // does not call back into this one. The when has no else branch, so it
                        // compiles only while it covers every Attribute subtype. A new subtype
                        // therefore forces a new tag here.
                        asJsonObject.addProperty("type", when (src) {
                            is IdAttribute -> "id"
                            is HorizontalLineAttribute -> "hLine"
                            is ImageAttribute -> "image"
                            is LinkAttribute -> "link"
                            is ListItemAttribute -> "listNumber"
                            is VerticalMarginAttribute -> "vMargin"
                            is SubscriptAttribute -> "subScript"
                            is SuperscriptAttribute -> "superScript"
                            is BorderAttribute -> "border"
                            is FontFamilyAttribute -> "font"
                            is StyledAttribute -> "styled"
                        })
                    }
                })
        .registerTypeAdapter(
                Attribute::class.java,
                JsonDeserializer<Attribute> { json, typeOfT, context ->
                    when(json.asJsonObject.get("type").asString) {
                        "id" -> context.deserialize(json, IdAttribute::class.java)
                        "hLine" -> context.deserialize(json, HorizontalLineAttribute::class.java)
                        "image" -> context.deserialize(json, ImageAttribute::class.java)
                        "link" -> context.deserialize(json, LinkAttribute::class.java)
                        "listNumber" -> context.deserialize(json, ListItemAttribute::class.java)
                        "vMargin" -> context.deserialize(json, VerticalMarginAttribute::class.java)
                        "subScript" -> context.deserialize(json, SubscriptAttribute::class.java)
                        "superScript" -> context.deserialize(json, SuperscriptAttribute::class.java)
                        "border" -> context.deserialize(json, BorderAttribute::class.java)
                        "font" -> context.deserialize(json, FontFamilyAttribute::class.java)
                        "styled" -> context.deserialize(json, StyledAttribute::class.java)
                        else -> throw IllegalArgumentException("type can not be ${json.asJsonObject.get("type").asString}")
                    }
                })
        .create()
