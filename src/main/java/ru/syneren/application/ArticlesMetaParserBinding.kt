/*
 * Builds an ArticlesMetaParser from the untagged ArticleMetaParser and JsonWrappersBridge in the
 * container, passed in that order; ArticleMetaParser (singular) and ArticlesMetaParser are
 * distinct classes resolved by separate tokens.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.sources.cloud.parse.ArticleMetaParser
import ru.syneren.library.sources.cloud.parse.cloud.ArticlesMetaParser

internal object ArticlesMetaParserBinding : (NoArgSimpleBindingKodein<*>) -> ArticlesMetaParser {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): ArticlesMetaParser {
        val aware = receiver as DKodeinAware
        return ArticlesMetaParser(
                aware.dkodein.Instance(ClassTypeToken(ArticleMetaParser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(JsonWrappersBridge::class.java), null))
    }
}
