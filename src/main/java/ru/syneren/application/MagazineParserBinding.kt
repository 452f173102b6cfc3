/*
 * A stateless binding object that builds a new MagazineParser with no arguments on each invoke,
 * making no Kodein lookups.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.sources.cloud.parse.MagazineParser

internal object MagazineParserBinding : (NoArgSimpleBindingKodein<*>) -> MagazineParser{
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): MagazineParser {
        return MagazineParser()
    }
}
