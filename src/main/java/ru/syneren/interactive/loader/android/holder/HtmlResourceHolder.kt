/*
 * Turns an article's HTML resource into a URL string and reports how much disk space it uses,
 * based on where the resource lives. The location comes from the resource's own URL, or from the
 * article's location if the URL has none. The article directory comes from the resources manager.
 * Local issue resources become file URLs and cloud resources keep their identifier as is. Bundled
 * assets are copied into the cache by load, and get returns an empty string for them.
 */
package ru.syneren.interactive.loader.android.holder

import android.content.Context
import java.io.File
import ru.syneren.interactive.loader.holder.ResourceHolder
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.napint.common.resources.HtmlInfo
import ru.syneren.napint.common.resources.ResourceLocation

internal
class HtmlResourceHolder(
  override val resourceInfo: HtmlInfo,
  private val issueId: Long,
  private val articleMetaId: Long,
  fromBookmarks: Boolean,
  articleResourcesLocation: ResourceLocation,
  napResourcesManager: NapResourcesManager,
  private val usedBy: String,
  private val context: Context
) : ResourceHolder<HtmlInfo, String> {

  /**
   * A null location on the resource URL means the resource shares the article's location.
   */
  private val location = resourceInfo.url.location ?: articleResourcesLocation
  private val identifier = resourceInfo.url.identifier
  private val articleDir = napResourcesManager.resourcesDirPath(
    articleMetaId,
    issueId,
    fromBookmarks
  )
  /**
   * Computed once at construction; locations other than local issue and cloud get no URL.
   */
  private val resourceUrl: String? = when (location) {
    ResourceLocation.LOCAL_ISSUE -> "file://${File(articleDir, identifier).absolutePath}"
    ResourceLocation.CLOUD -> identifier
    ResourceLocation.RESOURCES,
    ResourceLocation.REMOTE_ISSUE,
    ResourceLocation.FILE_SYSTEM,
    ResourceLocation.SOCKET,
    ResourceLocation.SYSTEM -> null
  }

  override fun memorySize(flags: Int): Long {
    return when (location) {
      // Counts the whole folder that holds the resource, not just the file: identifier
      // "page/index.html" sums everything under articleDir/page.
      ResourceLocation.LOCAL_ISSUE -> {
        val resPath = File(articleDir, identifier)
        lengthRecursively(resPath.parentFile)
      }
      ResourceLocation.RESOURCES -> {
        // Keyed by the part of the identifier before the first slash, so "bundle/index.html"
        // caches "bundle".
        val file = saveAssetToCacheIfNeeded(
          identifier.substringBefore("/"),
          issueId,
          articleMetaId,
          articleDir,
          context
        )

        lengthRecursively(file)
      }
      // Cloud resources take no local space.
      ResourceLocation.CLOUD -> 0
      ResourceLocation.REMOTE_ISSUE,
      ResourceLocation.FILE_SYSTEM,
      ResourceLocation.SOCKET,
      ResourceLocation.SYSTEM -> TODO()
    }
  }

  override fun get(): String? {
    return if (location == ResourceLocation.RESOURCES) "" else resourceUrl
  }

  /**
   * Only bundled assets need work here, and the copy blocks until it is finished.
   */
  override suspend fun load(flags: Int) {
    if (location == ResourceLocation.RESOURCES) {
      saveAssetToCacheIfNeeded(
        identifier.substringBefore("/"),
        issueId,
        articleMetaId,
        articleDir,
        context
      )
    }
  }

  override fun unload() {}

  /**
   * Adds up file lengths through all nested folders.
   */
  private fun lengthRecursively(file: File): Long {
    return if (file.isDirectory) {
      file.listFiles().sumOf { lengthRecursively(it) }
    } else {
      file.length()
    }
  }

  override fun toString() = "HtmlResourceHolder usedBy=$usedBy"

}
