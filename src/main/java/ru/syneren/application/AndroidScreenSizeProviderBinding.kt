/*
 * Creates an AndroidScreenSizeProvider from two values held by the LibraryModule: its isTab flag
 * and the application context. The kodein argument is ignored and nothing is resolved from the
 * container.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.android.sources.resources.base.AndroidScreenSizeProvider

internal class AndroidScreenSizeProviderBinding(val module: LibraryModule): (NoArgSimpleBindingKodein<*>) -> AndroidScreenSizeProvider {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): AndroidScreenSizeProvider {
        return AndroidScreenSizeProvider(
                module.isTab,
                module.app.applicationContext
        )
    }
}
