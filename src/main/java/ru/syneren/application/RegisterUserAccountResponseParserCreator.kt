/*
 * Binding factory producing a RegisterUserAccountResponseParser backed by the container's
 * JsonWrappersBridge, using the same resolve-then-construct pattern as the other parser creators
 * here.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.sources.cloud.parse.cloud.RegisterUserAccountResponseParser

object RegisterUserAccountResponseParserCreator : (NoArgSimpleBindingKodein<*>) -> RegisterUserAccountResponseParser {
    /**
     * The lookup passes a null tag, so a JsonWrappersBridge bound only under a tag is not found
     * here.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): RegisterUserAccountResponseParser =
            RegisterUserAccountResponseParser((receiver as DKodeinAware).dkodein
                    .Instance(ClassTypeToken(JsonWrappersBridge::class.java), null))
}
