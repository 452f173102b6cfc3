/*
 * Kodein binding function that creates a new SystemFontsProvider on each invocation and takes
 * nothing from the container.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.epub.view.text.SystemFontsProvider

internal object SystemFontsProviderFactory : (NoArgSimpleBindingKodein<*>) -> SystemFontsProvider {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): SystemFontsProvider = SystemFontsProvider()
}
