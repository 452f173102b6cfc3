/*
 * Binding factory that wraps the container's LinkUrlParser in a MediaLinksParser; each call does a
 * fresh lookup, so sharing of the LinkUrlParser follows that binding's own scope.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.links.MediaLinksParser
import ru.syneren.napint.LinkUrlParser

object MediaLinksParserCreator : (NoArgSimpleBindingKodein<*>) -> MediaLinksParser {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): MediaLinksParser =
            MediaLinksParser((receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(LinkUrlParser::class.java), null))
}
