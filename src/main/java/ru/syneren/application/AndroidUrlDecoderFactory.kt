/*
 * Returns a new AndroidUrlDecoder on every call and never reads the binding argument.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.android.AndroidUrlDecoder

object AndroidUrlDecoderFactory : (NoArgSimpleBindingKodein<*>) -> AndroidUrlDecoder {

    override fun invoke(bindingKodein: NoArgSimpleBindingKodein<*>): AndroidUrlDecoder = AndroidUrlDecoder()
}
