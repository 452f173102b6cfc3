/*
 * Turns one issue JSON object into an IssueWithOldId. It decides the orientation from two flags
 * and, when asked, computes landscape and portrait view sizes through renderViewSize with the
 * ScreenSizeProvider. Dates are parsed by TimeManager, and covers are supplied by the caller.
 */
package ru.syneren.library.sources.cloud.parse

import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.library.TimeManager
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Orientation
import ru.syneren.library.entity.aggregate.IssueWithOldId
import ru.syneren.library.sources.cloud.parse.render.renderViewSize
import ru.syneren.library.sources.resources.base.ScreenSizeProvider

class IssueParser(
        private val timeManager: TimeManager,
        private val screenSizeProvider: ScreenSizeProvider
) {

    /**
     * When withSize is false, both landSize and portSize are null whatever the orientation flags
     * say.
     */
    fun parse(issueJson: JsonObjectWrapper, covers: List<Issue.Cover>, withSize: Boolean): IssueWithOldId {
        return with(issueJson) {
            val id = get("id_issue")!!.asLong
            // Set to null when absent or equal to the new id. For example, old_id_issues 5 with
            // id_issue 5 gives null.
            val oldId = get("old_id_issues")?.asLong?.takeIf { it != id }
            val width = get("width")!!.asInt
            val height = get("height")!!.asInt
            // Width and height are reordered so that renderViewSize always receives the larger
            // side first.
            val maxSize = maxOf(width, height)
            val minSize = minOf(width, height)
            val forceRatio = get("is_horizontal_orientation")!!.asBoolean
            val singleOrientation = get("is_vertical_orientation")!!.asBoolean
            IssueWithOldId(oldId, Issue(
                id = id,
                title = get("name_issue")!!.asString,
                description = get("text_issue")!!.asString,
                magazineId = get("id_magazine")!!.asLong,
                createTime = get("date_creation")!!.asString.let {
                    timeManager.parseIso8601(it)
                },
                updateTime = get("date_update")!!.asString.let { timeManager.parseIso8601(it) },
                publishTime = get("date_publication")!!.asString.let { timeManager.parseIso8601(it) },
                orientation = when {
                    forceRatio && singleOrientation -> Orientation.HAS_BOTH
                    forceRatio -> Orientation.HAS_LAND
                    singleOrientation -> Orientation.HAS_PORT
                    else -> Orientation.HAS_BOTH
                },
                type = when (get("type_issue")?.asString) {
                    "epub" -> Issue.Type.EPUB
                    else -> Issue.Type.INTERACTIVE
                },
                landSize = if (withSize && (forceRatio || !singleOrientation)) renderViewSize(maxSize, minSize, true, screenSizeProvider) else null,
                portSize = if (withSize && (singleOrientation || !forceRatio)) renderViewSize(maxSize, minSize, false, screenSizeProvider) else null,
                tagIds = get("filters")?.asJsonArray?.map { it.asLong } ?: emptyList(),
                productId = get("product_id")?.asString?.takeIf{ it.isNotBlank() },
                isSpecial = get("is_special")!!.asBoolean,
                isPublished = get("is_publication")!!.asBoolean,
                isBlocked = get("is_block")!!.asBoolean,
                isActive = get("is_active")!!.asBoolean,
                isReversed = false,
                covers = covers
        ))
        }
    }
}
