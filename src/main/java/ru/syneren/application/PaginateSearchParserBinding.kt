/*
 * Builds a PaginateSearchParser around the JsonWrappersBridge resolved from Kodein by class with a
 * null tag, so an untagged JsonWrappersBridge binding must exist in the container.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.sources.cloud.parse.cloud.PaginateSearchParser

internal object PaginateSearchParserBinding: (NoArgSimpleBindingKodein<*>) -> PaginateSearchParser {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): PaginateSearchParser {
        return PaginateSearchParser((kodein as DKodeinAware).dkodein.Instance(ClassTypeToken(JsonWrappersBridge::class.java), null))
    }
}
