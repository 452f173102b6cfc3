/*
 * Builds a GetTransactionTokenParser whose only dependency, the JSON wrappers bridge, is looked up
 * from the container by that parameter's declared type.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.sources.cloud.parse.cloud.GetTransactionTokenParser

internal object GetTransactionTokenParserFactory : (NoArgSimpleBindingKodein<*>) -> GetTransactionTokenParser {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): GetTransactionTokenParser = GetTransactionTokenParser(
        jsonWrappersBridge = kodein.instance()
    )
}
