/*
 * Supplies a new PublisherParser to a Kodein no-argument binding; the container is not consulted
 * because the parser needs no arguments.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.cloud.parse.PublisherParser

object PublisherParserFactory : (NoArgSimpleBindingKodein<*>) -> PublisherParser {
    override fun invoke(dk: NoArgSimpleBindingKodein<*>): PublisherParser {
        return PublisherParser()
    }
}
