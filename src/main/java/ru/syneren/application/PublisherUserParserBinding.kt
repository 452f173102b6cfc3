/*
 * Each call builds a new PublisherUserParser with no dependencies, so the Kodein receiver goes
 * unused.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.cloud.parse.PublisherUserParser

object PublisherUserParserBinding : (NoArgSimpleBindingKodein<*>) -> PublisherUserParser {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): PublisherUserParser {
        return PublisherUserParser()
    }
}
