/*
 * Supplies Kodein with a GetNapoleonTransactionsParser built from the untagged TimeManager and
 * JsonWrappersBridge bindings, both resolved directly when invoke is called.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.TimeManager
import ru.syneren.library.sources.cloud.parse.cloud.GetNapoleonTransactionsParser

internal object GetNapoleonTransactionsParserFactory : (NoArgSimpleBindingKodein<*>) -> GetNapoleonTransactionsParser {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): GetNapoleonTransactionsParser {
        val timeManager = receiver.dkodein.Instance(ClassTypeToken(TimeManager::class.java), null)
        val jsonWrappersBridge = receiver.dkodein.Instance(ClassTypeToken(JsonWrappersBridge::class.java), null)
        // The time manager goes first and the JSON bridge second, matching the parser's positional
        // constructor.
        return GetNapoleonTransactionsParser(timeManager, jsonWrappersBridge)
    }
}
