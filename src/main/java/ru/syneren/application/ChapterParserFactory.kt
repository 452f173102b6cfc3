/*
 * Creates a ChapterParser, with Kodein resolving its one constructor dependency from the inferred
 * parameter type.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.epub.epub.ChapterParser

internal object ChapterParserFactory : (NoArgSimpleBindingKodein<*>) -> ChapterParser {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): ChapterParser =
        ChapterParser(receiver.instance())
}
