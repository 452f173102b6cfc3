/*
 * Builds a MediaLinksHandler from five collaborators resolved out of the container (login use
 * case, navigator, issues opener, link parser and URL decoder) plus the ioContext and
 * displayContext of the LibraryModule passed in. The module reference is why this is a class
 * rather than an object. Its two values are read on every invocation, after the lookups, in the
 * order the constructor declares them.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.interactive.IssuesOpener
import ru.syneren.library.ApplicationNavigator
import ru.syneren.library.links.MediaLinksHandler
import ru.syneren.library.links.MediaLinksParser
import ru.syneren.library.links.UrlDecoder
import ru.syneren.library.sources.cloud.LoginUserUseCase

class MediaLinksHandlerCreator(private val scope: LibraryModule) : (NoArgSimpleBindingKodein<*>) -> MediaLinksHandler {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): MediaLinksHandler =
            MediaLinksHandler(
                    (receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(LoginUserUseCase::class.java), null),
                    (receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(ApplicationNavigator::class.java), null),
                    (receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(IssuesOpener::class.java), null),
                    (receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(MediaLinksParser::class.java), null),
                    (receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(UrlDecoder::class.java), null),
                    scope.ioContext, scope.displayContext
            )
}
