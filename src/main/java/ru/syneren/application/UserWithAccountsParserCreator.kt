/*
 * Binding factory that builds a UserWithAccountsParser from the JsonWrappersBridge resolved by
 * class with no tag; if no untagged binding exists, the lookup fails and no parser is built.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.sources.cloud.parse.cloud.UserWithAccountsParser

object UserWithAccountsParserCreator : (NoArgSimpleBindingKodein<*>) -> UserWithAccountsParser {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): UserWithAccountsParser =
            UserWithAccountsParser((receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(JsonWrappersBridge::class.java), null))
}
