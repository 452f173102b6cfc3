/*
 * Reads an EPUB file with epublib and serves its font resources, raw resource bytes, chapter HTML
 * and a summary of the book's chapters. The parsed Book is held in the injected cache, keyed by
 * file. Derived entities are cached by article id plus a name ending in ".nappub". Chapter text
 * goes from html() into chapterParser.parse.
 */
package ru.syneren.epub.epub

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

import kotlin.text.Charsets

import nl.siegmann.epublib.domain.Book
import nl.siegmann.epublib.domain.TOCReference
import nl.siegmann.epublib.epub.EpubReader
import nl.siegmann.epublib.service.MediatypeService

import ru.syneren.epub.entities.Chapter
import ru.syneren.epub.entities.ChapterMeta
import ru.syneren.epub.entities.ChapterReference
import ru.syneren.epub.entities.Nappub
import ru.syneren.log.KLogging

class NappubResourcesLoader internal constructor(
    private val chapterParser: ChapterParser,
    private val cache: NappubCache
) {

    private fun book(bookFile: File): Book {
        return cache.book(bookFile) {
            // The lambda opens the file and closes the stream once epublib has read it; whether it
            // runs again is decided by the cache.
            FileInputStream(bookFile).use { EpubReader().readEpub(it) }
        }
    }

    fun fontHrefs(bookFile: File): List<String> {
        return fontResources(bookFile).map { it.href }
    }

    fun fontStream(href: String, bookFile: File): InputStream? {
        // Returns null when no font resource has exactly this href.
        return fontResources(bookFile).find { res -> res.href == href }?.inputStream
    }

    private fun fontResources(bookFile: File) = book(bookFile).resources.getResourcesByMediaTypes(fontTypes)

    fun nappub(articleMetaId: Long, bookFile: File): Nappub {
        return cache.entity(articleMetaId, "book.nappub") {
            val book = book(bookFile)
            val tocReferences = book.tableOfContents.tocReferences
            // Flattening comes before the blank-title filter, so an untitled entry is dropped
            // while its titled children stay.
            val chapterReferences = tocReferences
                .flatMap { it.getTocReferencesWithDeepLevel() }
                .filter { it.reference.title.isNotBlank() }
                .map { it.toChapterReference() }
            // Index follows spine order. The fallback title is searched only among top-level TOC
            // entries and stays null if none matches the href.
            val contentReferences = book.contents.mapIndexed { i, resource ->
                val href = resource.href
                // Заголовок из spine, а если его нет — из оглавления
                val titleBySpineResource = resource.title

                ChapterMeta(
                    index = i,
                    title = titleBySpineResource ?: tocReferences.find { tocReference ->
                        tocReference.resource?.href != null && tocReference.resource?.href == href
                    }?.title,
                    href = href
                )
            }
            Nappub(
                title = book.title,
                chaptersMeta = contentReferences,
                chapterReferences = chapterReferences
            )
        }
    }

    fun chapter(articleMetaId: Long, bookFile: File, href: String): Chapter {
        // Each href gets its own cache entry under the same article id.
        return cache.entity(articleMetaId, "$href.nappub") {
            val rawHtml = html(href, bookFile)
            chapterParser.parse(href, rawHtml)
        }
    }

    private data class TocReferenceWithDeepLevel(
        val reference: TOCReference,
        val deepLevel: Int
    )

    /**
     * Depth-first, parent before children: a root gets level 0, its child 1, a grandchild 2.
     */
    private fun TOCReference.getTocReferencesWithDeepLevel(
        level: Int = 0
    ): List<TocReferenceWithDeepLevel> {
        val currentElement = TocReferenceWithDeepLevel(this, level)
        return when {
            children.isNullOrEmpty() -> listOf(currentElement)
            else -> listOf(currentElement) + children.flatMap { it.getTocReferencesWithDeepLevel(level + 1) }
        }
    }

    private fun TocReferenceWithDeepLevel.toChapterReference() =
        ChapterReference(this.reference.title, this.reference.completeHref, this.deepLevel)

    fun resource(href: String, bookFile: File): ByteArray? {
        return book(bookFile).resources?.getByHref(href)?.data
    }

    fun html(href: String, bookFile: File): String {
        // The href must name a spine resource, otherwise !! throws. The bytes are always decoded
        // as UTF-8.
        return String(book(bookFile).contents.find { it.href == href }!!.data, Charsets.UTF_8)
    }

    companion object : KLogging() {
        /**
         * Only these two media types count as fonts for fontHrefs and fontStream.
         */
        private val fontTypes = arrayOf(
            MediatypeService.OPENTYPE,
            MediatypeService.TTF
        )
    }

}
