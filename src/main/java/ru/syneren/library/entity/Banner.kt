/*
 * Describes a magazine's banner, with its ordering index, orientation, link target, blocked flag
 * and resource location.
 */
package ru.syneren.library.entity

import ru.syneren.napint.common.resources.ResourceLocation

data class Banner(
        val id: Long,
        val magazineId: Long,
        val index: Int,
        val orientation: Orientation,
        val link: String,
        val isBlocked: Boolean,
        val location: ResourceLocation
)
