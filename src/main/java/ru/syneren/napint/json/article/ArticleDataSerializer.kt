/*
 * Converts ArticleData to and from a JSON object wrapper in one of two modes fixed at
 * construction: readable mode with descriptive keys and the Stub compressor variants, or compact
 * mode with short numeric-string keys, dictionary compression and a shared table of resource
 * paths. Each serialize or deserialize call builds a fresh graph of nested serializers, all wired
 * to one paths compressor for that call, so every resource URL in the article is written into, or
 * read from, the same table. The dictionary compressor is created once per instance and reused
 * across calls. In compact mode the paths table is written after everything else and must be
 * present when reading.
 */
package ru.syneren.napint.json.article

import ru.syneren.napint.json.article.JsName

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.ArticleData
import ru.syneren.napint.json.common.BoundsSerializer
import ru.syneren.napint.json.common.ConcreteOrientationSerializer
import ru.syneren.napint.json.compress.ParserDictionaryCompressor
import ru.syneren.napint.json.compress.ParserDictionaryCompressorImpl
import ru.syneren.napint.json.compress.ParserDictionaryCompressorStub
import ru.syneren.napint.json.compress.PathsCompressor
import ru.syneren.napint.json.compress.PathsCompressorImpl
import ru.syneren.napint.json.compress.PathsCompressorStub
import ru.syneren.napint.json.overlay.OverlayAssetSerializer
import ru.syneren.napint.json.overlay.OverlayAttrIdSerializer
import ru.syneren.napint.json.overlay.OverlayAttrValueSerializer
import ru.syneren.napint.json.overlay.OverlayCommandIdSerializer
import ru.syneren.napint.json.overlay.OverlayCommandInfoSerializer
import ru.syneren.napint.json.overlay.OverlayDataSerializer
import ru.syneren.napint.json.overlay.OverlayIdSerializer
import ru.syneren.napint.json.overlay.OverlayInternalCommandIdSerializer
import ru.syneren.napint.json.overlay.OverlayInternalCommandSerializer
import ru.syneren.napint.json.overlay.OverlayMatchDataSerializer
import ru.syneren.napint.json.overlay.OverlayTypeSerializer
import ru.syneren.napint.json.overlay.state.OverlayStateIdSerializer
import ru.syneren.napint.json.overlay.state.OverlayStateItemSerializer
import ru.syneren.napint.json.overlay.state.OverlayStateSerializer
import ru.syneren.napint.json.overlay.state.OverlayStatesDataSerializer
import ru.syneren.napint.json.resource.HtmlSerializer
import ru.syneren.napint.json.resource.LinkSerializer
import ru.syneren.napint.json.resource.LinkUrlSerializer
import ru.syneren.napint.json.resource.ResourceLocationSerializer
import ru.syneren.napint.json.resource.ResourceTypeSerializer
import ru.syneren.napint.json.resource.ResourceUrlSerializer
import ru.syneren.napint.json.resource.StreamSerializer

/**
 * The readable flag decides the top-level keys, the compressor variants and the flag handed to
 * every nested serializer. A document therefore has to be read by an instance with the same
 * readable setting that wrote it, because the keys differ between modes.
 */
class ArticleDataSerializer(
        private val bridge: JsonWrappersBridge,
        private val readable: Boolean) {

    /**
     * Unlike the paths compressor, this one instance is shared by every call on this object. It is
     * handed to the article id, overlay id, overlay asset, attribute value, internal command and
     * overlay state id serializers.
     */
    private val dictionaryCompressor: ParserDictionaryCompressor =
            if (readable) ParserDictionaryCompressorStub() else ParserDictionaryCompressorImpl()

    /**
     * Top-level keys come in pairs: a readable name or a short compact key. For example, the
     * article id goes under "articleId" in readable mode and under "0" in compact mode; serialize
     * and deserialize both look up these same fields.
     */
    private val articleId: String =
            if (readable) "articleId" else "0"

    private val targetDimensions: String =
            if (readable) "targetDimensions" else "1"

    private val orientationStates: String =
            if (readable) "orientationStates" else "2"

    private val overlays: String =
            if (readable) "overlays" else "3"

    private val paths: String =
            if (readable) "paths" else "4"

    /**
     * Builds the serializer graph for this call, writes the id and target dimensions, then the
     * optional orientation states and overlays. In compact mode it finishes by attaching the paths
     * table those steps filled in.
     */
    fun serialize(input: ArticleData): JsonObjectWrapper {

        val output = bridge.createJsonObjectWrapper()

        // In compact mode resource paths are collected into a shared table stored under the paths key
        val pathsWrapper = bridge.createJsonObjectWrapper()
        // The paths wrapper is created in both modes but is only attached to the output in compact
        // mode. In that mode the Impl fills it as nested resource URLs are serialized.
        val pathsCompressor: PathsCompressor = if (readable) {
            PathsCompressorStub()
        } else {
            PathsCompressorImpl(pathsWrapper)
        }

        // Dependencies are built before the serializers that take them, so this order has to hold
        // when adding or moving a serializer.
        val resourceLocationSerializer = ResourceLocationSerializer(bridge, readable)
        // This is the only serializer that receives the paths compressor. Assets, overlay assets,
        // streams and HTML reach the paths table through it, while links go through
        // resourceLocationSerializer and never touch the table.
        val resourceUrlSerializer = ResourceUrlSerializer(resourceLocationSerializer, bridge, pathsCompressor, readable)
        val resourceTypeSerializer = ResourceTypeSerializer(bridge, readable)

        val articleIdSerializer = ArticleIdSerializer(bridge, dictionaryCompressor)
        val articleTargetDimensionsSerializer = ArticleTargetDimensionsSerializer(bridge, readable)
        val articleScrollTypeSerializer = ArticleScrollTypeSerializer(bridge, readable)
        val articleLayoutTypeSerializer = ArticleLayoutTypeSerializer(bridge, readable)
        val boundsSerializer = BoundsSerializer(bridge, readable)
        val articleAssetRoleSerializer = ArticleAssetRoleSerializer(bridge, readable)
        val concreteOrientationSerializer = ConcreteOrientationSerializer(bridge, readable)
        val articleAssetSerializer = ArticleAssetSerializer(
                resourceUrlSerializer,
                resourceTypeSerializer,
                concreteOrientationSerializer,
                bridge,
                readable
        )
        val articleAssetBundleSerializer = ArticleAssetBundleSerializer(
                concreteOrientationSerializer,
                articleAssetRoleSerializer,
                articleAssetSerializer,
                bridge,
                readable
        )

        // Overlay ids and state ids take the dictionary compressor rather than the readable flag,
        // so in readable mode they depend entirely on the Stub compressor's behaviour.
        val overlayIdSerializer = OverlayIdSerializer(bridge, dictionaryCompressor)
        val overlayTypeSerializer = OverlayTypeSerializer(bridge, readable)
        val overlayCommandIdSerializer = OverlayCommandIdSerializer(bridge, readable)
        val overlayCommandInfoSerializer = OverlayCommandInfoSerializer(
                overlayCommandIdSerializer,
                bridge,
                readable
        )
        val overlayAssetSerializer = OverlayAssetSerializer(
                resourceUrlSerializer,
                resourceTypeSerializer,
                concreteOrientationSerializer,
                bridge,
                dictionaryCompressor,
                readable
        )
        val overlayAttrIdSerializer = OverlayAttrIdSerializer(bridge, readable)
        val overlayAttrValueSerializer = OverlayAttrValueSerializer(
                overlayAttrIdSerializer,
                bridge,
                dictionaryCompressor,
                readable
        )
        val overlayMatchDataSerializer = OverlayMatchDataSerializer(
                overlayIdSerializer,
                overlayAttrIdSerializer,
                overlayAttrValueSerializer,
                bridge,
                readable
        )
        val overlayInternalCommandIdSerializer = OverlayInternalCommandIdSerializer(bridge, readable)
        val overlayInternalCommandSerializer = OverlayInternalCommandSerializer(
                overlayInternalCommandIdSerializer,
                overlayIdSerializer,
                bridge,
                dictionaryCompressor,
                readable
        )
        val overlayStateIdSerializer = OverlayStateIdSerializer(bridge, dictionaryCompressor)
        val overlayStateItemSerializer = OverlayStateItemSerializer(
                overlayIdSerializer,
                bridge,
                readable
        )
        val overlayStateSerializer = OverlayStateSerializer(
                overlayStateIdSerializer,
                overlayStateItemSerializer,
                bridge,
                readable
        )
        val streamSerializer = StreamSerializer(
                resourceUrlSerializer,
                resourceTypeSerializer,
                bridge,
                readable
        )
        val linkUrlSerializer = LinkUrlSerializer(resourceLocationSerializer, bridge, readable)
        val linkSerializer = LinkSerializer(linkUrlSerializer, bridge, readable)
        val htmlSerializer = HtmlSerializer(resourceUrlSerializer, resourceTypeSerializer, bridge, readable)
        val overlayStatesDataSerializer = OverlayStatesDataSerializer(
                overlayStateIdSerializer,
                overlayStateSerializer,
                bridge,
                readable
        )
        // This overlay serializer takes fourteen collaborators plus the bridge and the flag. The
        // argument order must match its constructor, and it must match the matching construction
        // in deserialize.
        val overlayDataSerializer = OverlayDataSerializer(
                overlayIdSerializer,
                overlayTypeSerializer,
                boundsSerializer,
                overlayCommandIdSerializer,
                overlayCommandInfoSerializer,
                overlayAssetSerializer,
                overlayAttrIdSerializer,
                overlayMatchDataSerializer,
                overlayInternalCommandSerializer,
                concreteOrientationSerializer,
                overlayStatesDataSerializer,
                streamSerializer,
                linkSerializer,
                htmlSerializer,
                bridge,
                readable
        )
        // Orientation state data reuses the same bounds and orientation serializers as the
        // overlays, so one change to either affects both parts of the document.
        val articleOrientationStateDataSerializer = ArticleOrientationStateDataSerializer(
                concreteOrientationSerializer,
                articleScrollTypeSerializer,
                articleLayoutTypeSerializer,
                boundsSerializer,
                articleAssetBundleSerializer,
                bridge,
                readable
        )

        // The id and target dimensions are always written. deserialize requires both and throws if
        // either is missing.
        output.set(articleId, articleIdSerializer.serialize(input.articleId))
        output.set(targetDimensions, articleTargetDimensionsSerializer.serialize(input.targetDimensions))

        // A null map leaves the key out entirely, while an empty map writes an empty object.
        // deserialize turns a missing key back into null, so null and empty survive the round trip
        // as different values.
        if (input.orientationStates != null) {
            val orientationStatesJson = bridge.createJsonObjectWrapper()
            input.orientationStates
                    ?.forEach {
                        // Each orientation is serialized to a string and used as a JSON object
                        // key, with its state data as the value.
                        orientationStatesJson.set(
                                concreteOrientationSerializer.serialize(it.key),
                                articleOrientationStateDataSerializer.serialize(it.value)
                        )
                    }
            output.set(orientationStates, orientationStatesJson)
        }

        // Same optional handling as orientation states: null omits the key, and an empty list
        // writes an empty array. The array keeps the list's order.
        if (input.overlays != null) {
            val overlaysJson = bridge.createJsonArrayWrapper()
            input.overlays
                    ?.forEach { overlaysJson.add(overlayDataSerializer.serialize(it)) }
            output.set(overlays, overlaysJson)
        }

        // This is set only after all orientation states and overlays have been serialized, so the
        // table already holds every path they registered.
        if (!readable) {
            output.set(paths, pathsWrapper)
        }

        return output
    }

    /**
     * Reading mirrors serialize. It first gets the paths table, then rebuilds the same serializer
     * graph, then reads the fields. Any missing required key or wrong JSON type ends in an
     * exception thrown to the caller.
     */
    @JsName(name = "deserialize")
    @Throws(Throwable::class)
    fun deserialize(input: JsonObjectWrapper): ArticleData {

        // The paths table has to be known before any resource URL is decoded. In compact mode a
        // document without the paths key fails here with a NullPointerException from the non-null
        // assertion. Readable mode substitutes an empty wrapper, which only feeds the Stub.
        val pathsWrapper = if (readable) {
            bridge.createJsonObjectWrapper()
        } else {
            input.get(paths)!!.asJsonObject
        }

        val pathsCompressor: PathsCompressor = if (readable) {
            PathsCompressorStub()
        } else {
            PathsCompressorImpl(pathsWrapper)
        }

        // Kept in step with the graph in serialize. If one side gains or reorders a collaborator
        // and the other does not, written documents can stop reading back.
        val resourceLocationSerializer = ResourceLocationSerializer(bridge, readable)
        val resourceUrlSerializer = ResourceUrlSerializer(resourceLocationSerializer, bridge, pathsCompressor, readable)
        val resourceTypeSerializer = ResourceTypeSerializer(bridge, readable)

        val articleIdSerializer = ArticleIdSerializer(bridge, dictionaryCompressor)
        val articleTargetDimensionsSerializer = ArticleTargetDimensionsSerializer(bridge, readable)
        val articleScrollTypeSerializer = ArticleScrollTypeSerializer(bridge, readable)
        val articleLayoutTypeSerializer = ArticleLayoutTypeSerializer(bridge, readable)
        val boundsSerializer = BoundsSerializer(bridge, readable)
        val articleAssetRoleSerializer = ArticleAssetRoleSerializer(bridge, readable)
        val concreteOrientationSerializer = ConcreteOrientationSerializer(bridge, readable)
        val articleAssetSerializer = ArticleAssetSerializer(
                resourceUrlSerializer,
                resourceTypeSerializer,
                concreteOrientationSerializer,
                bridge,
                readable
        )
        val articleAssetBundleSerializer = ArticleAssetBundleSerializer(
                concreteOrientationSerializer,
                articleAssetRoleSerializer,
                articleAssetSerializer,
                bridge,
                readable
        )

        val overlayIdSerializer = OverlayIdSerializer(bridge, dictionaryCompressor)
        val overlayTypeSerializer = OverlayTypeSerializer(bridge, readable)
        val overlayCommandIdSerializer = OverlayCommandIdSerializer(bridge, readable)
        val overlayCommandInfoSerializer = OverlayCommandInfoSerializer(
                overlayCommandIdSerializer,
                bridge,
                readable
        )
        val overlayAssetSerializer = OverlayAssetSerializer(
                resourceUrlSerializer,
                resourceTypeSerializer,
                concreteOrientationSerializer,
                bridge,
                dictionaryCompressor,
                readable
        )
        val overlayAttrIdSerializer = OverlayAttrIdSerializer(bridge, readable)
        val overlayAttrValueSerializer = OverlayAttrValueSerializer(
                overlayAttrIdSerializer,
                bridge,
                dictionaryCompressor,
                readable
        )
        val overlayMatchDataSerializer = OverlayMatchDataSerializer(
                overlayIdSerializer,
                overlayAttrIdSerializer,
                overlayAttrValueSerializer,
                bridge,
                readable
        )
        val overlayInternalCommandIdSerializer = OverlayInternalCommandIdSerializer(bridge, readable)
        val overlayInternalCommandSerializer = OverlayInternalCommandSerializer(
                overlayInternalCommandIdSerializer,
                overlayIdSerializer,
                bridge,
                dictionaryCompressor,
                readable
        )
        val overlayStateIdSerializer = OverlayStateIdSerializer(bridge, dictionaryCompressor)
        val overlayStateItemSerializer = OverlayStateItemSerializer(
                overlayIdSerializer,
                bridge,
                readable
        )
        val overlayStateSerializer = OverlayStateSerializer(
                overlayStateIdSerializer,
                overlayStateItemSerializer,
                bridge,
                readable
        )
        val overlayStatesDataSerializer = OverlayStatesDataSerializer(
                overlayStateIdSerializer,
                overlayStateSerializer,
                bridge,
                readable
        )
        val streamSerializer = StreamSerializer(
                resourceUrlSerializer,
                resourceTypeSerializer,
                bridge,
                readable
        )
        // The HTML, link and stream serializers are built in a different order than in serialize.
        // This is harmless because none of them depends on another.
        val htmlSerializer = HtmlSerializer(
                resourceUrlSerializer,
                resourceTypeSerializer,
                bridge,
                readable
        )
        val linkUrlSerializer = LinkUrlSerializer(resourceLocationSerializer, bridge, readable)
        val linkSerializer = LinkSerializer(linkUrlSerializer, bridge, readable)
        val overlayDataSerializer = OverlayDataSerializer(
                overlayIdSerializer,
                overlayTypeSerializer,
                boundsSerializer,
                overlayCommandIdSerializer,
                overlayCommandInfoSerializer,
                overlayAssetSerializer,
                overlayAttrIdSerializer,
                overlayMatchDataSerializer,
                overlayInternalCommandSerializer,
                concreteOrientationSerializer,
                overlayStatesDataSerializer,
                streamSerializer,
                linkSerializer,
                htmlSerializer,
                bridge,
                readable
        )
        val articleOrientationStateDataSerializer = ArticleOrientationStateDataSerializer(
                concreteOrientationSerializer,
                articleScrollTypeSerializer,
                articleLayoutTypeSerializer,
                boundsSerializer,
                articleAssetBundleSerializer,
                bridge,
                readable
        )

        // articleId is read as a string and targetDimensions as an object, both with non-null
        // assertions. orientationStates and overlays use safe calls, so an absent key yields null
        // instead of an error.
        return ArticleData(
                articleId = articleIdSerializer.deserialize(input.get(articleId)!!.asString),
                targetDimensions = articleTargetDimensionsSerializer.deserialize(input.get(targetDimensions)!!.asJsonObject),
                orientationStates = input.get(orientationStates)
                        ?.asJsonObject
                        ?.map {
                            // Each entry is a key and value pair. The key string is turned back
                            // into an orientation, and the value is read as an object. If two keys
                            // decode to the same orientation, toMap keeps the later entry.
                            concreteOrientationSerializer.deserialize(it.first) to
                                    articleOrientationStateDataSerializer.deserialize(it.second.asJsonObject)
                        }
                        ?.toMap(),
                overlays = input.get(overlays)
                        ?.asJsonArray
                        ?.map { overlayDataSerializer.deserialize(it.asJsonObject) }
        )
    }
}
