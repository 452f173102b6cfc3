/*
 * Holds an issue of a magazine and its covers as immutable data, and works out which page size and
 * orientation the issue can show. The nullable landSize and portSize drive everything about
 * orientation: hasLand and hasPort test them, size picks one of them, and clampOrientation falls
 * back from a requested orientation to one the issue has, trying landscape first. Each Cover
 * converts to and from a JSON object through the same six keys, so the output of toJson reads back
 * with fromJson.
 */
package ru.syneren.library.entity

import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.ConcreteOrientation

/**
 * An issue of a magazine. A null landSize or portSize means the issue has no pages in that
 * orientation.
 */
data class Issue(
        val id: Long,
        val title: String,
        val description: String,
        val magazineId: Long,
        val createTime: Long,
        val updateTime: Long,
        val publishTime: Long,
        val productId: String?,
        val orientation: Orientation,
        val landSize: ViewSize?,
        val portSize: ViewSize?,
        val isActive: Boolean,
        val isPublished: Boolean,
        val isBlocked: Boolean,
        val isReversed: Boolean,
        val isSpecial: Boolean,
        val type: Type,
        val tagIds: List<Long>,
        val covers: List<Cover>
) {

    val hasLand: Boolean get() = landSize != null

    val hasPort: Boolean get() = portSize != null

    /**
     * The when is an expression over LAND and PORT only, so it gives null exactly when the issue
     * has no pages in the asked orientation.
     */
    fun size(orientation: ConcreteOrientation): ViewSize? = when (orientation) {
        ConcreteOrientation.LAND -> landSize
        ConcreteOrientation.PORT -> portSize
    }

    /**
     * The given orientation when the issue has it, else the one the issue has, or null when it
     * has none.
     */
    fun clampOrientation(orientation: ConcreteOrientation?): ConcreteOrientation? = when {
        // Example: asking PORT of an issue with only landSize gives LAND; asking null of an issue
        // with both sizes gives LAND, since landscape is tried first.
        orientation != null && size(orientation) != null -> orientation
        hasLand -> ConcreteOrientation.LAND
        hasPort -> ConcreteOrientation.PORT
        else -> null
    }

    enum class Type {
        INTERACTIVE,
        EPUB
    }

    enum class SortRule {
        BY_NEW,
        BY_BOUGHT_OR_STORAGE
    }

    data class Cover(
            val id: Long,
            val issueId: Long,
            val magazineId: Long,
            val width: Int,
            val height: Int,
            val isLand: Boolean
    ) {
        fun toJson(jsonWrappersBridge: JsonWrappersBridge): JsonObjectWrapper =
                jsonWrappersBridge.createJsonObjectWrapper { json ->
                    json["id_cover"] = id
                    json["id_issue"] = issueId
                    json["id_magazine"] = magazineId
                    json["width"] = width
                    json["height"] = height
                    json["is_horizontal"] = isLand
                }

        companion object {
            /**
             * Every key must be present, because a missing key makes the !! throw
             * NullPointerException instead of giving a default.
             */
            fun fromJson(json: JsonObjectWrapper) = Cover(
                    id = json["id_cover"]!!.asLong,
                    issueId = json["id_issue"]!!.asLong,
                    magazineId = json["id_magazine"]!!.asLong,
                    width = json["width"]!!.asInt,
                    height = json["height"]!!.asInt,
                    isLand = json["is_horizontal"]!!.asBoolean
            )
        }
    }
}
