/*
 * Loads a JSON asset and parses it through the bridge, giving null when the asset is missing
 * rather than letting open throw.
 */
package ru.syneren.application

import android.content.Context
import java.io.InputStreamReader
import ru.syneren.json.wrapper.JsonElementWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge

fun readJson(assetName: String, context: Context, jsonWrappersBridge: JsonWrappersBridge): JsonElementWrapper? {
    // For "data/x.json" this is "data", and a name without "/" gives "", the asset root.
    val pathToAssets = assetName.substringBeforeLast("/", "")
    // AssetManager.list returns bare file names, so compare against the name without its directory
    return if (context.assets.list(pathToAssets).contains(assetName.substringAfterLast("/"))) {
        val inputStream = context.assets.open(assetName)
        // use closes the reader and its stream once the whole text is read.
        jsonWrappersBridge.parse(InputStreamReader(inputStream).use { it.readText() })
    } else {
        null
    }
}
