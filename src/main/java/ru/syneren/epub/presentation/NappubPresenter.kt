/*
 * Loads the book each time a view is attached and gives that view a ready book presenter.
 * onCreateView runs the load use case with the book file and article id, and failures are logged
 * and shown as an error. On success the requested start chapter is written once into the shared
 * position holder. A book presenter is then built and passed to the view, unless the view has
 * since detached.
 */
package ru.syneren.epub.presentation

import java.io.File

import ru.syneren.epub.EpubPositionHolder
import ru.syneren.epub.useCases.GetNappubUseCase
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.log.KLogging

class NappubPresenter(
    private val articleMetaId: Long,
    private val bookFile: File,
    private val startChapterHref: String?,
    private val startChapterProgress: Double?,
    private val positionHolder: EpubPositionHolder,
    private val nappubBookPresenterFactory: NappubBookPresenter.Factory,
    getNappubUseCase: GetNappubUseCase,
    executorsFactoryProvider: UseCaseExecutorsFactoryProvider
) : LifecyclePresenter<NappubView, NappubRouter>() {
    companion object : KLogging()

    /**
     * Set on the first successful load, so loads from later onCreateView calls keep the reader's
     * current position.
     */
    private var startChapterApplied = false

    private val executorsFactory = executorsFactoryProvider.create(logger::error)
    private val getNappubExecutor = executorsFactory.create(
        getNappubUseCase,
        {
            logger.error(it)
            view?.displayError()
        },
        { job, _ ->
            val nappub = job.await()
            // Move the reading position to the requested start chapter, if it exists in the book
            if (startChapterHref != null && !startChapterApplied) {
                startChapterApplied = true
                // Example: a chapter meta with a matching href and index 3 moves the holder to
                // chapter 3, at startChapterProgress or 0.0. No match leaves the position as it
                // was.
                nappub.chaptersMeta.firstOrNull { it.href == startChapterHref }?.index?.let { chapterIndex ->
                    positionHolder.chapterIndex = chapterIndex
                    positionHolder.chapterProgress = startChapterProgress ?: 0.0
                }
            }
            val nappubBookPresenter = nappubBookPresenterFactory.create(articleMetaId, nappub, bookFile)
            view?.display(nappubBookPresenter, articleMetaId)
        }
    )

    override fun onCreateView(view: NappubView, router: NappubRouter) {
        super.onCreateView(view, router)
        getNappubExecutor.execute(
            GetNappubUseCase.Params(
                bookFile = bookFile,
                articleMetaId = articleMetaId
            )
        )
    }
}
