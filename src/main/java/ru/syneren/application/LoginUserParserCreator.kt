/*
 * Binding factory that builds a LoginUserParser around the container's untagged
 * JsonWrappersBridge, its only dependency.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.sources.cloud.parse.cloud.LoginUserParser

object LoginUserParserCreator : (NoArgSimpleBindingKodein<*>) -> LoginUserParser {
    /**
     * ClassTypeToken lets the lookup name the class directly instead of relying on a reified
     * generic.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): LoginUserParser =
            LoginUserParser((receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(JsonWrappersBridge::class.java), null))
}
