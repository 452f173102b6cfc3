/*
 * Builds a LibraryNapintLinksHandler from six collaborators resolved out of the container (media
 * links handler and parser, issues opener and three DAOs) plus two values read from the
 * LibraryModule the creator was given. The lookups resolve in argument order, and the module
 * values are read only when invoke runs, not when the creator is constructed.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.interactive.IssuesOpener
import ru.syneren.library.links.MediaLinksHandler
import ru.syneren.library.links.MediaLinksParser
import ru.syneren.library.sources.local.base.LibraryNapintLinksHandler
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.MagazinesDao

/**
 * Unlike the object creators, this is a class because it must keep the module reference for later
 * invocations.
 */
class LibraryNapintLinksHandlerCreator(private val scope: LibraryModule) : (NoArgSimpleBindingKodein<*>) -> LibraryNapintLinksHandler {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): LibraryNapintLinksHandler =
            LibraryNapintLinksHandler(
                    (receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(MediaLinksHandler::class.java), null),
                    (receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(MediaLinksParser::class.java), null),
                    (receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(IssuesOpener::class.java), null),
                    (receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(MagazinesDao::class.java), null),
                    (receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(IssuesDao::class.java), null),
                    (receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(ArticlesMetaDao::class.java), null),
                    scope.handleLinksContext,
                    scope.displayContext
            )
}
