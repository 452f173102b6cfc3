/*
 * Immutable holder of one asset's resource url, type, id, tag, orientation, width and height; only
 * this module can construct it.
 */
package ru.syneren.napint

import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.resources.ResourceType
import ru.syneren.napint.common.resources.ResourceUrl

data class OverlayAssetData internal constructor(
	val url: ResourceUrl,
	val type: ResourceType,
	val id: String,
	val tag: String,
	val orientation: ConcreteOrientation,
	val width: Int,
	val height: Int
)
