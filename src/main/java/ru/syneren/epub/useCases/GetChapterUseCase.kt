/*
 * Declares the contract for producing a Chapter through the shared UseCase abstraction, with
 * Params carrying the book file, chapter href and rendering holders.
 */
package ru.syneren.epub.useCases

import java.io.File

import ru.syneren.epub.ChaptersPrefetcher
import ru.syneren.epub.EpubFontFamilyNameHolder
import ru.syneren.epub.EpubFontScaleHolder
import ru.syneren.epub.entities.Chapter
import ru.syneren.library.UseCase

interface GetChapterUseCase : UseCase<Chapter, GetChapterUseCase.Params> {
	data class Params(
			val articleMetaId: Long,
			val href: String,
			val bookFile: File,
			val chaptersPrefetcher: ChaptersPrefetcher,
			val fontScaleHolder: EpubFontScaleHolder,
			val fontFamilyNameHolder: EpubFontFamilyNameHolder
	)
}
