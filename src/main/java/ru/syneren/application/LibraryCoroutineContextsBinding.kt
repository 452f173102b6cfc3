/*
 * Bundles five of the LibraryModule's coroutine contexts into one LibraryCoroutineContexts value,
 * casting each to CoroutineContext at invoke time.
 */
package ru.syneren.application

import kotlin.coroutines.CoroutineContext

import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.LibraryCoroutineContexts

internal class LibraryCoroutineContextsBinding(val module: LibraryModule): (NoArgSimpleBindingKodein<*>) -> LibraryCoroutineContexts {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): LibraryCoroutineContexts {
        // The downloadContext field is fed from downloadWorkContext, the same context
        // DownloaderBinding puts into its UseCaseExecutorsFactoryProvider. downloadEmitContext is
        // not part of this bundle.
        return LibraryCoroutineContexts(
                ioContext =  module.ioContext as CoroutineContext,
                downloadContext =  module.downloadWorkContext as CoroutineContext,
                displayContext = module.displayContext as CoroutineContext,
                handleLinksContext = module.handleLinksContext as CoroutineContext,
                analyticsContext = module.analyticsContext as CoroutineContext
        )
    }
}
