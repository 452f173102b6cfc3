/*
 * Converts ArticleOrientationStateData to and from a JSON object wrapper, handing each nested
 * value to its injected serializer and creating the object and array through the bridge. The
 * readable flag chooses between descriptive keys and short numeric keys, and both directions read
 * the same key fields, so JSON written with one flag can only be read back by an instance built
 * with the same flag. Reading requires orientation, scroll type, layout type and bounds, while
 * asset bundles are optional.
 */
package ru.syneren.napint.json.article

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.ArticleOrientationStateData
import ru.syneren.napint.json.common.BoundsSerializer
import ru.syneren.napint.json.common.ConcreteOrientationSerializer

class ArticleOrientationStateDataSerializer(
    private val concreteOrientationSerializer: ConcreteOrientationSerializer,
    private val articleScrollTypeSerializer: ArticleScrollTypeSerializer,
    private val articleLayoutTypeSerializer: ArticleLayoutTypeSerializer,
    private val boundsSerializer: BoundsSerializer,
    private val assetBundleSerializer: ArticleAssetBundleSerializer,
    private val bridge: JsonWrappersBridge,
    readable: Boolean
) {
    
    /**
     * Each key is either its descriptive name or a numeric string, for example orientation becomes
     * "orientation" or "0".
     */
    private val orientation = if (readable) "orientation" else "0"
    private val scrollType = if (readable) "scrollType" else "1"
    private val layoutType = if (readable) "layoutType" else "2"
    private val bounds = if (readable) "bounds" else "3"
    private val overlays = if (readable) "overlays" else "4"
    private val assetsBundles = if (readable) "assetsBundles" else "5"

    fun serialize(input: ArticleOrientationStateData): JsonObjectWrapper {
        val result = bridge.createJsonObjectWrapper()
        result.set(orientation, concreteOrientationSerializer.serialize(input.orientation))
        result.set(scrollType, articleScrollTypeSerializer.serialize(input.scrollType))
        result.set(layoutType, articleLayoutTypeSerializer.serialize(input.layoutType))
        result.set(bounds, boundsSerializer.serialize(input.bounds))
        
        // Bundles are written in list order, one serialized object per element, so an empty list
        // gives an empty array.
        val assetsBundlesArrayWrapper = bridge.createJsonArrayWrapper()
        input.assetsBundles.forEach {
            assetsBundlesArrayWrapper.add(assetBundleSerializer.serialize(it))
        }
        result.set(assetsBundles, assetsBundlesArrayWrapper)
        return result
    }

    /**
     * A missing required key fails at its !! with a NullPointerException, but an absent bundle
     * array gives an empty list.
     */
    fun deserialize(input: JsonObjectWrapper): ArticleOrientationStateData {
        return ArticleOrientationStateData(
            concreteOrientationSerializer.deserialize(input.get(orientation)!!.asString),
            articleScrollTypeSerializer.deserialize(input.get(scrollType)!!.asString),
            articleLayoutTypeSerializer.deserialize(input.get(layoutType)!!.asString),
            boundsSerializer.deserialize(input.get(bounds)!!.asJsonObject),
            input.get(assetsBundles)?.asJsonArray?.map {
                assetBundleSerializer.deserialize(it.asJsonObject)
            }?: emptyList(),
        )
    }
}
