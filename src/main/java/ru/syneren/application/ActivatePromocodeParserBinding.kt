/*
 * Supplies an ActivatePromocodeParser to the Kodein container. It resolves a TimeManager and a
 * JsonWrappersBridge from the same container and passes them to the parser's constructor.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.TimeManager
import ru.syneren.library.sources.cloud.parse.cloud.ActivatePromocodeParser

object ActivatePromocodeParserBinding : (NoArgSimpleBindingKodein<*>) -> ActivatePromocodeParser {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): ActivatePromocodeParser {
        // The explicit type arguments choose which bindings are looked up. If either is not
        // registered, resolution fails when this binding is invoked.
        val timeManager = receiver.instance<TimeManager>()
        val jsonWrappersBridge = receiver.instance<JsonWrappersBridge>()
        return ActivatePromocodeParser(timeManager, jsonWrappersBridge)
    }

}
