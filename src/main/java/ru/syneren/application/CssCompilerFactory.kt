/*
 * Creates a new CSSCompiler with no dependencies; the Kodein receiver is not used.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.epub.epub.css.CSSCompiler

internal object CssCompilerFactory : (NoArgSimpleBindingKodein<*>) -> CSSCompiler {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): CSSCompiler = CSSCompiler()
}
