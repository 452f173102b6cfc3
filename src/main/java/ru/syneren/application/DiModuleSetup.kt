/*
 * Configures the application's Kodein container by importing four prebuilt modules and then
 * binding the EPUB reading pipeline as singletons, each made by a factory function. Singletons are
 * built on first retrieval, so the binding order here does not fix the build order. ChapterParser,
 * TagNodeHandlersProvider and the use cases pull their dependencies from the container when they
 * are built. By default Kodein rejects a second binding for the same type, so these types must not
 * also be bound in the imported modules.
 */
package ru.syneren.application

import org.kodein.di.Kodein
import org.kodein.di.erased.bind
import org.kodein.di.erased.singleton
import ru.syneren.epub.epub.ChapterParser
import ru.syneren.epub.epub.NappubCache
import ru.syneren.epub.epub.NappubResourcesLoader
import ru.syneren.epub.epub.css.CSSCompiler
import ru.syneren.epub.epub.html.handlers.base.TagNodeHandlersProvider
import ru.syneren.epub.useCases.GetChapterUseCase
import ru.syneren.epub.useCases.GetNappubUseCase
import ru.syneren.epub.view.text.SystemFontsProvider

/**
 * Internal so that NappubCacheFactory can read the application's cache directory.
 */
class DiModuleSetup(
    internal val app: App,
    private val libraryModule: Kodein.Module,
    private val libraryPresentationModule: Kodein.Module,
    private val interactiveModule: Kodein.Module,
    private val statisticsModule: Kodein.Module
) : (Kodein.MainBuilder) -> Unit {

    override fun invoke(receiver: Kodein.MainBuilder) {
        receiver.import(libraryModule)
        receiver.import(libraryPresentationModule)
        receiver.import(interactiveModule)
        receiver.import(statisticsModule)

        receiver.bind<NappubResourcesLoader>() with receiver.singleton(
            creator = NappubResourcesLoaderFactory
        )
        receiver.bind<SystemFontsProvider>() with receiver.singleton(
            creator = SystemFontsProviderFactory
        )
        receiver.bind<CSSCompiler>() with receiver.singleton(creator = CssCompilerFactory)
        receiver.bind<TagNodeHandlersProvider>() with receiver.singleton(
            creator = TagNodeHandlersProviderFactory
        )
        receiver.bind<ChapterParser>() with receiver.singleton(creator = ChapterParserFactory)
        // Passes this setup so that app.cacheDir is read only when the cache singleton is first
        // built.
        receiver.bind<NappubCache>() with receiver.singleton(creator = NappubCacheFactory(this))
        // The chapter use case is served by the local implementation
        receiver.bind<GetChapterUseCase>() with receiver.singleton(
            creator = LocalGetChapterUseCaseFactory
        )
        receiver.bind<GetNappubUseCase>() with receiver.singleton(
            creator = GetNappubUseCaseFactory
        )
    }
}
