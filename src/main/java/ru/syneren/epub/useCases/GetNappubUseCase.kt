/*
 * Loads a Nappub for a book file and article id by handing both to NappubResourcesLoader inside a
 * coroutine started on the caller's scope, timing the load with a benchmark.
 */
package ru.syneren.epub.useCases

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

import ru.syneren.benchmark.benchmark
import ru.syneren.epub.entities.Nappub
import ru.syneren.epub.epub.NappubResourcesLoader
import ru.syneren.library.UseCase
import ru.syneren.log.KLogging

class GetNappubUseCase(
	private val nappubResourcesLoader: NappubResourcesLoader
) : UseCase<Nappub, GetNappubUseCase.Params> {

	override fun execute(params: Params, scope: CoroutineScope): Deferred<Nappub> {
		// The load is scheduled right away on the given scope; callers get the result through the
		// Deferred, and any loader exception is rethrown by await.
		return scope.async {
			val simpleBenchmark = benchmark("obtain")
			val nappub = nappubResourcesLoader.nappub(
					params.articleMetaId,
					params.bookFile
			)
			simpleBenchmark.tick { "end" }
			return@async nappub
		}
	}

	companion object : KLogging()

	data class Params(
		val bookFile: File,
		val articleMetaId: Long
	)
}
