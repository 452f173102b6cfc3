/*
 * Binding factory that constructs a SearchTipsParser with the JsonWrappersBridge resolved from the
 * receiver's container; it keeps no state, so one object instance serves every binding call.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.sources.cloud.parse.cloud.SearchTipsParser

object SearchTipsParserCreator : (NoArgSimpleBindingKodein<*>) -> SearchTipsParser {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): SearchTipsParser =
            SearchTipsParser((receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(JsonWrappersBridge::class.java), null))
}
