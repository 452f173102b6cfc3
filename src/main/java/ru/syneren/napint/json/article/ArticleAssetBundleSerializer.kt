/*
 * Converts an article asset bundle to and from a JSON object wrapper. The orientation goes through
 * ConcreteOrientationSerializer. Each role-to-asset entry becomes one field of a nested object:
 * ArticleAssetRoleSerializer builds the key and ArticleAssetSerializer builds the value. Key names
 * depend on the readable flag fixed at construction, so data must be read by an instance built
 * with the same flag that wrote it.
 */
package ru.syneren.napint.json.article

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.article.ArticleAssetsBundleData
import ru.syneren.napint.json.common.ConcreteOrientationSerializer

class ArticleAssetBundleSerializer(
    private val concreteOrientationSerializer: ConcreteOrientationSerializer,
    private val articleAssetRoleSerializer: ArticleAssetRoleSerializer,
    private val articleAssetSerializer: ArticleAssetSerializer,
    private val bridge: JsonWrappersBridge,
    readable: Boolean
) {
    // Short numeric keys are used when readable output is off
    private val orientation = if (readable) "orientation" else "0"
    private val assets = if (readable) "assets" else "1"

    fun serialize(input: ArticleAssetsBundleData): JsonObjectWrapper = bridge.createJsonObjectWrapper().also {
        it[orientation] = concreteOrientationSerializer.serialize(input.orientation)
        // One nested field per role, keyed by the role's string form, so a bundle with no assets
        // writes an empty object.
        it[assets] = bridge.createJsonObjectWrapper().also { obj ->
            input.assets.forEach { (role, asset) ->
                obj[articleAssetRoleSerializer.serialize(role)] = articleAssetSerializer.serialize(asset)
            }
        }
    }

    /**
     * Both keys are required, and a missing one fails its !! with a NullPointerException.
     */
    fun deserialize(input: JsonObjectWrapper): ArticleAssetsBundleData = ArticleAssetsBundleData(
        orientation = concreteOrientationSerializer.deserialize(input[orientation]!!.asString),
        assets = input[assets]!!.asJsonObject.map {
            articleAssetRoleSerializer.deserialize(it.first) to articleAssetSerializer.deserialize(it.second.asJsonObject)
        }.toMap()
    )
}
