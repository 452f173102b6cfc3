/*
 * Loads a chapter asynchronously in the caller's scope through nappubResourcesLoader, using the
 * params' article meta id, book file and href.
 */
package ru.syneren.epub.useCases.local

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.epub.entities.Chapter
import ru.syneren.epub.epub.NappubResourcesLoader
import ru.syneren.epub.useCases.GetChapterUseCase
import ru.syneren.log.KLogging

class LocalGetChapterUseCase(
        private val nappubResourcesLoader: NappubResourcesLoader
): GetChapterUseCase {

    companion object : KLogging()

    override fun execute(params: GetChapterUseCase.Params, scope: CoroutineScope): Deferred<Chapter> =
            scope.async {
                nappubResourcesLoader.run {
                    chapter(params.articleMetaId, params.bookFile, params.href).also {
                        // Prefetch runs inside the async block, so the Deferred completes only
                        // after it returns, and the font scale and family are read at that moment.
                        params.chaptersPrefetcher.prefetch(it, params.fontScaleHolder.fontScale, params.fontFamilyNameHolder.fontFamilyName)
                    }
                }
            }

}
