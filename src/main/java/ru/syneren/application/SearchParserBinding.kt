/*
 * Uses the same lookup as PaginateSearchParserBinding: the untagged JsonWrappersBridge is fetched
 * through the DKodeinAware cast and passed as the single SearchParser constructor argument.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.sources.cloud.parse.cloud.SearchParser

internal object SearchParserBinding: (NoArgSimpleBindingKodein<*>) -> SearchParser {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): SearchParser {
        return SearchParser((kodein as DKodeinAware).dkodein.Instance(ClassTypeToken(JsonWrappersBridge::class.java), null))
    }
}
