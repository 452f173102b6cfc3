/*
 * Lets the container hand out the result of the NapintLinksHandler binding under the narrower
 * LibraryNapintLinksHandler type, so requests for either type reach that one binding.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.interactive.link.NapintLinksHandler
import ru.syneren.library.sources.local.base.LibraryNapintLinksHandler

/**
 * If the bound instance is any other implementation, the cast throws ClassCastException when this
 * binding is resolved.
 */
object LibraryNapintLinksHandlerFromNapintCreator : (NoArgSimpleBindingKodein<*>) -> LibraryNapintLinksHandler {
    // The NapintLinksHandler binding is expected to hold a LibraryNapintLinksHandler.
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): LibraryNapintLinksHandler =
            (receiver as DKodeinAware).dkodein
                    .Instance(ClassTypeToken(NapintLinksHandler::class.java), null) as LibraryNapintLinksHandler
}
