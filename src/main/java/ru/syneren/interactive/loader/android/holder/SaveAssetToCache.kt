/*
 * Copies an asset from the article directory into the app cache once, under issueId/articleMetaId.
 * The copy runs on one shared background thread, and the caller blocks until the cached file is
 * ready.
 */
package ru.syneren.interactive.loader.android.holder

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask

/**
 * A single thread makes concurrent requests for the same file run one after another.
 */
private val savePdfToCacheExecutor = Executors.newSingleThreadExecutor()

internal fun saveAssetToCacheIfNeeded(
  assetUrl: String,
  issueId: Long,
  articleMetaId: Long,
  articleDir: String,
  context: Context
): File {
  val cacheFileTask = FutureTask<File> {
    val saveFile = File(
      context.cacheDir,
      "$issueId/$articleMetaId/$assetUrl"
    )

    // An existing file counts as already cached, so the copy is skipped.
    if (!saveFile.exists()) {
      saveFile.parentFile.mkdirs()
      try {
        saveFile.createNewFile()

        context.assets.open("$articleDir/$assetUrl").use { inStream ->
          FileOutputStream(saveFile).use { out ->
            inStream.copyTo(out)
          }
        }
      } catch (e: Throwable) {
        // The partial file is removed so a later call tries the copy again.
        saveFile.delete()
        throw e
      }
    }
    saveFile
  }

  savePdfToCacheExecutor.execute(cacheFileTask)

  // Blocks the caller; a failure surfaces as an ExecutionException.
  return cacheFileTask.get()
}
