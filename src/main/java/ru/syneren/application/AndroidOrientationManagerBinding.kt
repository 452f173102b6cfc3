/*
 * Builds an AndroidOrientationManager for a Kodein no-argument binding, passing it the application
 * context taken from the LibraryModule and resolving nothing from the container.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.android.AndroidOrientationManager

internal class AndroidOrientationManagerBinding(val module: LibraryModule): (NoArgSimpleBindingKodein<*>) -> AndroidOrientationManager {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): AndroidOrientationManager {
        return AndroidOrientationManager(module.app.applicationContext)
    }
}
