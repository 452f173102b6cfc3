/*
 * Converts ArticleTargetDimensions to a JSON object with two integer fields and back, keyed
 * "wide"/"narrow" when readable is true and "0"/"1" otherwise.
 */
package ru.syneren.napint.json.article

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.common.article.ArticleTargetDimensions

class ArticleTargetDimensionsSerializer(
    private val bridge: JsonWrappersBridge,
    readable: Boolean
) {
    private val wide = if (readable) "wide" else "0"
    private val narrow = if (readable) "narrow" else "1"

    fun serialize(input: ArticleTargetDimensions): JsonObjectWrapper {
        val result = bridge.createJsonObjectWrapper()
        result.set(wide, input.wide)
        result.set(narrow, input.narrow)
        return result
    }

    /**
     * Both keys must be present, or the !! throws a NullPointerException.
     */
    fun deserialize(input: JsonObjectWrapper): ArticleTargetDimensions {
        return ArticleTargetDimensions(
            input.get(wide)!!.asInt,
            input.get(narrow)!!.asInt
        )
    }
}
