/*
 * Describes one article resource: its URL and type from ResourceInfo, plus its orientation, an
 * optional tag, its original pixel dimensions and a target view size.
 */
package ru.syneren.interactive.article

import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.resources.ResourceInfo
import ru.syneren.napint.common.resources.ResourceType
import ru.syneren.napint.common.resources.ResourceUrl

/**
 * The tag may be null, and nothing here checks that the dimensions are positive.
 */
class AssetInfo(
        override val url: ResourceUrl,
        override val type: ResourceType,
        val orientation: ConcreteOrientation,
        val tag: String?,
        val originalWidth: Int,
        val originalHeight: Int,
        val size: ViewSize
): ResourceInfo
