/*
 * Builds a MigrateFromMd5ToSha256Parser whose only dependency is the JsonWrappersBridge resolved
 * from the container by its untagged class binding.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.sources.cloud.parse.cloud.MigrateFromMd5ToSha256Parser

object MigrateFromMd5ToSha256ParserCreator : (NoArgSimpleBindingKodein<*>) -> MigrateFromMd5ToSha256Parser {
    /**
     * A receiver that is not DKodeinAware fails the cast with ClassCastException before the parser
     * is created.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): MigrateFromMd5ToSha256Parser =
            MigrateFromMd5ToSha256Parser((receiver as DKodeinAware).dkodein
                    .Instance(ClassTypeToken(JsonWrappersBridge::class.java), null))
}
