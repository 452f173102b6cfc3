/*
 * Supplies a new LinkUrlParser to a Kodein no-argument binding; being internal, the factory is
 * visible only inside this module.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.napint.LinkUrlParser

internal object LinkUrlParserFactory : (NoArgSimpleBindingKodein<*>) -> LinkUrlParser {
    override fun invoke(dk: NoArgSimpleBindingKodein<*>): LinkUrlParser {
        return LinkUrlParser()
    }
}
