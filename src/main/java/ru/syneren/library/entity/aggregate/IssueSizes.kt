/*
 * Pairs two nullable ViewSize values, landSize and portSize, for one issue.
 */
package ru.syneren.library.entity.aggregate

import ru.syneren.interactive.bounds.ViewSize

data class IssueSizes(
    val landSize: ViewSize?,
    val portSize: ViewSize?
)
