/*
 * Value holder for one article asset: resource URL and type, the concrete orientation it belongs
 * to, and its width and height; as a data class it compares and copies by these five fields.
 */
package ru.syneren.napint

import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.resources.ResourceType
import ru.syneren.napint.common.resources.ResourceUrl

data class ArticleAssetData(val url: ResourceUrl,
                                     val type: ResourceType,
                                     val orientation: ConcreteOrientation,
                                     val width: Int,
                                     val height: Int)
