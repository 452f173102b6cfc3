/*
 * Supplies an ArticleMetaParser to Kodein, passing it the single dependency the container holds
 * for its constructor parameter's type.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.sources.cloud.parse.ArticleMetaParser

object ArticleMetaParserBinding : (NoArgSimpleBindingKodein<*>) -> ArticleMetaParser {
    
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): ArticleMetaParser {
        return ArticleMetaParser(receiver.instance())
    }
}
