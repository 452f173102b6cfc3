/*
 * Tracks the bytes held by loaded countable resources and derives a content memory pool from them
 * plus JVM heap headroom. Holders report loads and unloads through onLoad and onUnload. The pool
 * starts at zero, so updateMaxMemory must run before the priority limits mean anything. Lower
 * priorities must leave a larger fraction of the pool free.
 */
package ru.syneren.interactive.loader.android

import ru.syneren.interactive.loader.LoadPriority
import ru.syneren.interactive.loader.MemoryManager
import ru.syneren.interactive.loader.formatHumanReadableSize
import ru.syneren.log.KLogging
import java.util.concurrent.atomic.AtomicLong

class AndroidMemoryManager : MemoryManager {

    companion object : KLogging() {
        private const val memoryWave = 7 * 1024 * 1024L
    }

    private val atomicMaxContentMemoryPool = AtomicLong(0L)

    override fun updateMaxMemory() {
        var sizeByGl = 0L
        synchronized(loaded) {
            loaded.entries.toList().map { it.key.memorySize(it.value) }.forEach { sizeByGl += it }
        }
        // The pool is the memory of tracked resources plus heap headroom minus the 7 MiB margin,
        // so it is negative when headroom is under 7 MiB and nothing is tracked.
        val newVal = sizeByGl + (freeMemory() - memoryWave)
        atomicMaxContentMemoryPool.set(newVal)
        logger.info { "max memory updated, new value=${formatHumanReadableSize(newVal)}" }
    }

    override fun maxAllowedMemorySize(priority: LoadPriority): Long {
        return atomicMaxContentMemoryPool.get() - minFreeSizeTo(priority)
    }

    override fun canLoad(size: Long, priority: LoadPriority): Boolean {
        val minFreeSize = minFreeSizeTo(priority)
        return size <= freeMemory() - minFreeSize
    }

    override fun forceClear() {
        System.gc()
    }

    /**
     * Maps each loaded countable to its load flags; every access synchronizes on the map itself.
     */
    private val loaded = mutableMapOf<Countable, Int>()

    interface Countable {
        fun memorySize(flags: Int): Long
    }

    fun onLoad(countable: Countable, flags: Int) {
        synchronized(loaded) { loaded.put(countable, flags) }
    }

    fun onUnload(countable: Countable) {
        synchronized(loaded) { loaded.remove(countable) }
    }

    private fun freeMemory(): Long {
        val rt = Runtime.getRuntime()
        // Headroom is the heap's room to grow plus its unused part: max minus total plus free.
        return rt.maxMemory() - rt.totalMemory() + rt.freeMemory()
    }

    private fun minFreeSizeTo(priority: LoadPriority): Long {
        return when (priority) {
            // Example: a 100 MiB pool keeps 30 MiB free at LOW, 15 MiB at MEDIUM and nothing at
            // HIGH.
            LoadPriority.LOW -> (atomicMaxContentMemoryPool.get() * 0.30f).toLong()
            LoadPriority.MEDIUM -> (atomicMaxContentMemoryPool.get() * 0.15f).toLong()
            LoadPriority.HIGH -> 0L
        }
    }
}
