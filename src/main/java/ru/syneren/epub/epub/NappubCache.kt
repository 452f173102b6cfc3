/*
 * Caches parsed books, and entities derived from them, per article, both in memory and as JSON
 * files under cacheDir/nappub/articleMetaId. entity looks first in the in-memory map keyed by
 * absolute file path, then in the file, and only then calls the producer; cache stores the result
 * in both places. cleanIfNeeded drops one article's entities and directory, plus every in-memory
 * book.
 */
package ru.syneren.epub.epub

import java.io.File
import nl.siegmann.epublib.domain.Book
import ru.syneren.benchmark.benchmark
import ru.syneren.epub.attributesGson
import ru.syneren.library.NappubCacheCleaner
import ru.syneren.log.KLogging

class NappubCache(private val cacheDir: File) : NappubCacheCleaner {

    private val cachedBooks = mutableMapOf<String, Book>()
    val cachedEntities = mutableMapOf<String, Any?>()

    /**
     * Books are keyed by the absolute path of the book file, so default runs only on the first
     * request for each path.
     */
    fun book(bookFile: File, default: () -> Book) = cachedBooks.getOrPut(bookFile.absolutePath, default)

    fun bookCacheDir(articleMetaId: Long) = File(cacheDir, "nappub/$articleMetaId")

    internal inline fun <reified TEntity> entity(articleMetaId: Long, cachePath: String, function: () -> TEntity): TEntity {
        val benchmark = benchmark("entity")
        return bookCacheDir(articleMetaId).let { rootDir ->
            val cacheFile = File(rootDir, cachePath)
            // A cached value of a different type fails this safe cast and falls through to the
            // file or the producer.
            cachedEntities[cacheFile.absolutePath] as? TEntity
                ?: if (cacheFile.exists()) {
                    try {
                        val cachedEntity = attributesGson.fromJson(cacheFile.readText(), TEntity::class.java)
                        benchmark.tick { "deserialized" }
                        cachedEntity
                    } catch (e: Exception) {
                        logger.error(e)
                        function().also { cache(it, cacheFile) }
                    }
                } else function().also { cache(it, cacheFile) }
        }
    }

    fun <TEntity> cache(o: TEntity, cacheFile: File) {
        // The map is updated before any disk work, so the value is still served from memory if
        // writing the file throws.
        cachedEntities[cacheFile.absolutePath] = o
        cacheFile.parentFile.mkdirs()
        if (cacheFile.exists()) cacheFile.delete()
        cacheFile.createNewFile()
        cacheFile.writeText(attributesGson.toJson(o))
    }

    override fun cleanIfNeeded(articleMetaId: Long) {
        bookCacheDir(articleMetaId).let {
            // The trailing separator stops article 12's prefix from also matching keys under
            // article 123.
            val prefix = it.absolutePath + File.separator
            cachedEntities.keys.removeAll { key -> key.startsWith(prefix) }
            // Parsed books are keyed by their file, not their article, so all of them go.
            cachedBooks.clear()
            if (it.exists() && it.isDirectory) it.deleteRecursively()
        }
    }

    companion object : KLogging()
}
