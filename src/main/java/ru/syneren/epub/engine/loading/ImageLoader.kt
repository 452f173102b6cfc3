/*
 * Loads book images as bitmaps sized to fit the text area, keeping a PNG copy in a per-book
 * resources cache directory. load maps the image URL to a cache file and reads it when present,
 * otherwise it decodes the image from the book file through loadFromEpub, scales it and writes it
 * to the cache with cache. Paths that resolve outside the cache directory are decoded from the
 * book but never written. Any failure is logged and turns into a null result.
 */
package ru.syneren.epub.engine.loading

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.File
import kotlin.math.min
import ru.syneren.epub.epub.NappubResourcesLoader
import ru.syneren.log.KLogging

class ImageLoader(
    private val nappubResourcesLoader: NappubResourcesLoader,
    private val textWidth: Int,
    private val textHeight: Int,
    private val bookFile: File,
    bookCacheDir: File
) {

    companion object : KLogging()

    private val resourcesCacheDir = File(bookCacheDir, "resources")

    fun load(imageUrl: String): Bitmap? {
        return try {
            // Only one leading "../" is stripped, so "../images/a.png" becomes "images/a.png"
            // under the cache directory.
            val resourceCachePath = if (imageUrl.startsWith("../")) imageUrl.substring(3) else imageUrl
            val resourceFile = File(resourcesCacheDir, resourceCachePath)
            if (!isInsideCacheDir(resourceFile)) {
                loadFromEpub(resourceCachePath)
            } else if (resourceFile.exists()) {
                try {
                    BitmapFactory.decodeFile(resourceFile.absolutePath)
                        ?: throw IllegalStateException("Cached image unreadable: $resourceCachePath")
                } catch (e: Exception) {
                    logger.error(e)
                    // A cached file that cannot be decoded is replaced by a fresh copy from the
                    // book; the !! throws when the book has no such image, and the outer catch
                    // returns null.
                    loadFromEpub(resourceCachePath)!!.apply {
                        cache(this, resourceFile)
                    }
                }
            } else {
                loadFromEpub(resourceCachePath)!!.apply {
                    cache(this, resourceFile)
                }
            }
        } catch (t: Throwable) {
            Log.e("ImageLoader", "Load image failed! $imageUrl", t)
            null
        }


    }

    private fun loadFromEpub(resourceHref: String): Bitmap? {
        val data = nappubResourcesLoader.resource(resourceHref, bookFile) ?: return null

        val opts = BitmapFactory.Options()
        // RGB_565 uses two bytes per pixel and keeps no alpha channel.
        opts.inPreferredConfig = Bitmap.Config.RGB_565

        val os = data.inputStream()
        val initialBitmap = BitmapFactory.decodeStream(os, null, opts)
        os.close()

        val baseBitmap = initialBitmap

        val baseWidth = opts.outWidth
        val baseHeight = opts.outHeight

        // Zero sizes mean decoding failed.
        if (baseWidth == 0 || baseHeight == 0) return null

        // Example with a 1000x1500 text area: a 2000x1000 image scales by 0.5 to 1000x500;
        // 500x3000 scales by 0.5 to 250x1500; 400x300 gets min(2.5, 5) capped to 1.0, so it is
        // never enlarged.
        val scale = when {
            baseWidth > textWidth && baseHeight < textHeight -> {
                (textWidth / baseWidth.toDouble())
            }
            baseWidth < textWidth && baseHeight > textHeight -> {
                (textHeight / baseHeight.toDouble()).coerceAtMost(1.0)
            }
            else -> {
                min(
                    (textWidth / baseWidth.toDouble()),
                    (textHeight / baseHeight.toDouble())
                ).coerceAtMost(1.0)
            }
        }

        return Bitmap.createScaledBitmap(
            baseBitmap,
            (baseWidth * scale).toInt(),
            (baseHeight * scale).toInt(),
            false
        )
    }

    private fun isInsideCacheDir(file: File): Boolean {
        val basePath = resourcesCacheDir.canonicalPath
        // Appending the separator keeps a sibling such as "resources2" from matching the prefix.
        return file.canonicalPath.startsWith(basePath + File.separator)
    }

    private fun cache(bitmap: Bitmap, resourceFile: File) {
        resourceFile.parentFile.mkdirs()
        resourceFile.outputStream().use {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

}
