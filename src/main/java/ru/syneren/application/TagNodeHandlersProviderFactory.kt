/*
 * Builds a TagNodeHandlersProvider from the name of the monospace font that the container's
 * SystemFontsProvider reports, plus a second dependency that Kodein resolves from the
 * constructor's parameter type.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.epub.epub.html.handlers.base.TagNodeHandlersProvider
import ru.syneren.epub.view.text.SystemFontsProvider

internal object TagNodeHandlersProviderFactory : (NoArgSimpleBindingKodein<*>) -> TagNodeHandlersProvider {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): TagNodeHandlersProvider =
        TagNodeHandlersProvider(
            receiver.instance<SystemFontsProvider>().monoSpaceFont.name,
            receiver.instance()
        )
}
