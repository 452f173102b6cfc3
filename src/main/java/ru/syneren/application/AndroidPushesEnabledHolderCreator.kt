/*
 * Binding factory that builds a new AndroidPushesEnabledHolder on each call and ignores the
 * receiver, since the holder takes no dependencies.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.android.sources.local.base.AndroidPushesEnabledHolder

object AndroidPushesEnabledHolderCreator : (NoArgSimpleBindingKodein<*>) -> AndroidPushesEnabledHolder {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidPushesEnabledHolder =
            AndroidPushesEnabledHolder()
}
