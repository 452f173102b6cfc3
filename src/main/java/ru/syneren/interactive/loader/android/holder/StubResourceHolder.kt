/*
 * Placeholder holder that always serves one shared tiny bitmap, reports zero size, and does no
 * loading or unloading.
 */
package ru.syneren.interactive.loader.android.holder

import android.graphics.Bitmap
import ru.syneren.interactive.loader.holder.ResourceHolder

class StubResourceHolder : ResourceHolder<Nothing, Bitmap> {

  override val resourceInfo: Nothing get() = TODO()

  companion object {
    // Made once per process: a single opaque white 1×1 pixel.
    private val bitmap: Bitmap =
      Bitmap.createBitmap(intArrayOf(0xFFFFFFFF.toInt()), 0, 1, 1, 1, Bitmap.Config.RGB_565)
  }

  override fun memorySize(flags: Int): Long = 0

  override fun get(): Bitmap = bitmap

  override suspend fun load(flags: Int) {}

  override fun unload() {}
}
