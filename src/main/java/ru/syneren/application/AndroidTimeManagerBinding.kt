/*
 * A stateless binding object whose invoke builds a new AndroidTimeManager with no arguments,
 * ignoring the Kodein receiver.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.android.AndroidTimeManager

internal object AndroidTimeManagerBinding: (NoArgSimpleBindingKodein<*>) -> AndroidTimeManager {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): AndroidTimeManager {
        return AndroidTimeManager()
    }
}
