/*
 * Builds an IssuesWithPreviewsParser on top of an IssueParser and a JsonWrappersBridge, both taken
 * from the container's untagged bindings rather than built here.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.sources.cloud.parse.IssueParser
import ru.syneren.library.sources.cloud.parse.cloud.IssuesWithPreviewsParser

object IssuesWithPreviewsParserCreator : (NoArgSimpleBindingKodein<*>) -> IssuesWithPreviewsParser {
    /**
     * The lookups repeat on every call, so whether instances are shared depends on how those
     * bindings are scoped.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): IssuesWithPreviewsParser =
            IssuesWithPreviewsParser(
                    (receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(IssueParser::class.java), null),
                    (receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(JsonWrappersBridge::class.java), null))
}
