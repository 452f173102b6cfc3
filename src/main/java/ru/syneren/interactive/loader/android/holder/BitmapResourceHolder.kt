/*
 * Loads one raster or PDF-page asset into an Android bitmap and reports its memory to the memory
 * manager. While a bitmap is held, load does nothing. Rasters are decoded with a sample size of 2
 * when quarter resolution is requested or forced, then rescaled if the expected size exceeds the
 * side limit. PDF pages are rendered through MuPDF into a clamped box. The first measured
 * allocation for each flags value replaces the estimate from memorySize. load and unload
 * synchronize on the holder, and unload recycles the bitmap and removes the holder from the
 * manager.
 */
package ru.syneren.interactive.loader.android.holder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.graphics.BitmapCompat
import com.artifex.mupdf.fitz.Document
import com.artifex.mupdf.fitz.android.AndroidDrawDevice
import java.io.File
import ru.syneren.interactive.article.AssetInfo
import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.interactive.loader.PINCHED_COLORS_FLAG
import ru.syneren.interactive.loader.QUARTER_RESOLUTIONS_FLAG
import ru.syneren.interactive.loader.android.AndroidMemoryManager
import ru.syneren.interactive.loader.holder.AssetResourceHolder
import ru.syneren.interactive.loader.holder.PdfResourceUrl
import ru.syneren.interactive.loader.holder.RasterResourceUrl
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.log.KLogging
import ru.syneren.napint.common.resources.ResourceLocation
import ru.syneren.napint.common.resources.ResourceType

class BitmapResourceHolder(
    resourceInfo: AssetInfo,
    private val issueId: Long,
    private val articleMetaId: Long,
    fromBookmarks: Boolean,
    articleResourcesLocation: ResourceLocation,
    napResourcesManager: NapResourcesManager,
    private val usedBy: String,
    private val memoryManager: AndroidMemoryManager,
    applicationConfiguration: ApplicationConfiguration,
    private val context: Context
) : AssetResourceHolder<Bitmap>(
    resourceInfo,
    issueId,
    articleMetaId,
    fromBookmarks,
    articleResourcesLocation,
    napResourcesManager
), AndroidMemoryManager.Countable {

    companion object : KLogging() {
        private const val MAX_BITMAP_SIDE = 3379
    }

    /**
     * True only when the configuration option is set and the device runs Android P or later; loads
     * then behave as if the quarter flag were set.
     */
    private val alwaysQuarterResolution = applicationConfiguration.interactiveAlwaysQuarterResolutionAndroidP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    private var bitmap: Bitmap? = null
    /**
     * Measured allocation sizes indexed by the raw flags value; 18 slots cover every combination
     * of bits 0 and 4 (0, 1, 16 and 17).
     */
    private val realMemorySizes = arrayOfNulls<Long>(18)
    override fun memorySize(flags: Int): Long {
        // Prefers the measured size, else estimates 4 bytes per pixel from the asset's dimensions.
        return realMemorySizes[flags] ?: run {
            var result = when (resourceInfo.type) {
                ResourceType.PDF -> {
                    resourceInfo.size.width.toLong() * resourceInfo.size.height.toLong() * 4
                }
                ResourceType.RASTER -> resourceInfo.originalWidth.toLong() * resourceInfo.originalHeight.toLong() * 4L
                // HTML and stream assets count as zero bytes.
                ResourceType.HTML, ResourceType.STREAM -> 0L
            }
            // Example: a 2000x1000 raster estimates 8,000,000 bytes; flags 17 divide that by 4 and
            // then by 2, giving 1,000,000.
            if (flags and QUARTER_RESOLUTIONS_FLAG != 0) {
                result /= 4
            }
            if (flags and PINCHED_COLORS_FLAG != 0) {
                result /= 2
            }
            result
        }
    }

    override fun get(): Bitmap? = bitmap

    override suspend fun load(flags: Int) = loadSynchronized(flags)

    @Synchronized
    private fun loadSynchronized(flags: Int) {
        // A failed decode leaves the field null, so the next load tries again.
        if (bitmap != null) return

        // Pinched colors choose a 2-byte-per-pixel config, matching the halving in memorySize.
        val config = if (flags and PINCHED_COLORS_FLAG != 0) Bitmap.Config.ARGB_4444 else Bitmap.Config.ARGB_8888
        val bitmap = when (resourceUrl) {
            is RasterResourceUrl -> {
                val useQuarterResolution = flags and QUARTER_RESOLUTIONS_FLAG != 0
                // The quarter flag and alwaysQuarterResolution both halve this target size.
                val size = if (useQuarterResolution || alwaysQuarterResolution) ViewSize(resourceInfo.originalWidth / 2, resourceInfo.originalHeight / 2) else ViewSize(resourceInfo.originalWidth, resourceInfo.originalHeight)
                BitmapFactory.Options().let {
                    it.inPreferredConfig = config
                    // A sample size of 2 makes the decoder return about half the width and half
                    // the height.
                    it.inSampleSize = if (useQuarterResolution || alwaysQuarterResolution) 2 else 1
                    val result = when (location) {
                        ResourceLocation.LOCAL_ISSUE -> BitmapFactory.decodeFile(fileUrl, it)
                        ResourceLocation.RESOURCES -> context.assets.open(fileUrl).use { stream -> BitmapFactory.decodeStream(stream, null, it) }
                        // Only local issue files and bundled assets are decoded here; other
                        // locations throw out of load, because this branch catches nothing.
                        ResourceLocation.FILE_SYSTEM, ResourceLocation.REMOTE_ISSUE, ResourceLocation.SOCKET, ResourceLocation.CLOUD, ResourceLocation.SYSTEM -> throw NotImplementedError()
                    }

                    // Compares the expected size, not the decoded one, and fits both sides within
                    // the limit, keeping the aspect ratio.
                    if (result != null && (size.width > MAX_BITMAP_SIDE || size.height > MAX_BITMAP_SIDE)) {
                        // Example: an expected 4000x2000 size gives a scale of about 0.845 and a
                        // bitmap of roughly 3379x1689.
                        val scale = minOf(MAX_BITMAP_SIDE.toDouble() / size.width, MAX_BITMAP_SIDE.toDouble() / size.height)
                        Bitmap.createScaledBitmap(result, (size.width * scale).toInt().coerceAtLeast(1), (size.height * scale).toInt().coerceAtLeast(1), false)
                    } else {
                        result
                    }
                }
            }
            is PdfResourceUrl -> {
                try {
                    val useQuarterResolution = flags and QUARTER_RESOLUTIONS_FLAG != 0
                    // Halving never takes a side below 1 pixel.
                    val size = if (useQuarterResolution || alwaysQuarterResolution) ViewSize(
                        (resourceInfo.size.width / 2).coerceAtLeast(1),
                        (resourceInfo.size.height / 2).coerceAtLeast(1)
                    ) else resourceInfo.size
                    // Each side is clamped on its own, and the clamped box is passed to fitPage to
                    // build the render matrix.
                    val coercedSize = ViewSize(size.width.coerceAtMost(MAX_BITMAP_SIDE), size.height.coerceAtMost(MAX_BITMAP_SIDE))
                    val file = when (location) {
                        ResourceLocation.LOCAL_ISSUE -> File(fileUrl)
                        // Bundled PDF assets are resolved to a File through
                        // saveAssetToCacheIfNeeded, because the document is opened by path.
                        ResourceLocation.RESOURCES -> saveAssetToCacheIfNeeded(resourceUrl.path, issueId, articleMetaId, articleDir, context)
                        ResourceLocation.FILE_SYSTEM, ResourceLocation.REMOTE_ISSUE, ResourceLocation.SOCKET, ResourceLocation.CLOUD, ResourceLocation.SYSTEM -> throw  NotImplementedError()
                    }
                    val document = Document.openDocument(file.path)
                    // Nested finally blocks destroy the page and then the document, even when
                    // drawing throws.
                    try {
                        document.countPages()
                        val page = document.loadPage(resourceUrl.pageIndex)
                        try {
                            AndroidDrawDevice.drawPage(page, AndroidDrawDevice.fitPage(page, coercedSize.width, coercedSize.height))
                        } finally {
                            page.destroy()
                        }
                    } finally {
                        document.destroy()
                    }
                } catch (e: Throwable) {
                    logger.error(e)
                    null
                }
            }
        }
        // Checked again under the array's lock before writing; later memorySize calls for these
        // flags return this measured value.
        if (realMemorySizes[flags] == null && bitmap != null) {
            synchronized(realMemorySizes) {
                if (realMemorySizes[flags] == null) {
                    realMemorySizes[flags] = BitmapCompat.getAllocationByteCount(bitmap).toLong()
                }
            }
        }

        // Registers the holder under these flags, which updateMaxMemory later passes back to
        // memorySize.
        memoryManager.onLoad(this, flags)
        this.bitmap = bitmap
    }

    @Synchronized
    override fun unload() {
        // Recycles the pixels before dropping the reference, then stops the manager from counting
        // this holder.
        bitmap?.recycle()
        bitmap = null
        memoryManager.onUnload(this)
    }

    override fun toString(): String = "BitmapResourceHolder usedBy=$usedBy"
}
