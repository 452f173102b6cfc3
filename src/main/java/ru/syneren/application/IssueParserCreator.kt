/*
 * Builds an IssueParser from two dependencies resolved out of the container: a TimeManager and a
 * ScreenSizeProvider.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.TimeManager
import ru.syneren.library.sources.cloud.parse.IssueParser
import ru.syneren.library.sources.resources.base.ScreenSizeProvider

object IssueParserCreator : (NoArgSimpleBindingKodein<*>) -> IssueParser {
    /**
     * Both lookups pass a null tag, so each picks the untagged binding for its class; the
     * arguments resolve left to right in the constructor's parameter order.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): IssueParser =
            IssueParser(
                    (receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(TimeManager::class.java), null),
                    (receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(ScreenSizeProvider::class.java), null)
            )
}
