/*
 * Builds a BannersParser from the container's TimeManager and JsonWrappersBridge.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.TimeManager
import ru.syneren.library.sources.cloud.parse.cloud.BannersParser

object BannersParserFactory : (NoArgSimpleBindingKodein<*>) -> BannersParser {

    /**
     * Both are resolved by their exact type when Kodein runs this factory, not when the binding is
     * declared.
     */
    override fun invoke(bindingKodein: NoArgSimpleBindingKodein<*>): BannersParser = with(bindingKodein) {
        BannersParser(
            instance<TimeManager>(),
            instance<JsonWrappersBridge>()
        )
    }
}
