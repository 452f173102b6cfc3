package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.sources.cloud.parse.cloud.IssueTagsParser

/**
 * Kodein binding function for IssueTagsParser, whose single dependency is passed as jsonWrappersBridge.
 */
internal object IssueTagsParserBinding: (NoArgSimpleBindingKodein<*>) -> IssueTagsParser{
    /**
     * Throws if JsonWrappersBridge has no binding.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): IssueTagsParser = IssueTagsParser(
            jsonWrappersBridge = p1.dkodein.Instance(type = ClassTypeToken(JsonWrappersBridge::class.java)))
}
