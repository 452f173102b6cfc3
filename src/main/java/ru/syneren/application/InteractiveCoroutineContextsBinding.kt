/*
 * Kodein creator that packs the coroutine contexts held by an InteractiveModule into one
 * InteractiveCoroutineContexts object.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.interactive.view.android.InteractiveCoroutineContexts

class InteractiveCoroutineContextsBinding(
        private val module: InteractiveModule
) : (NoArgSimpleBindingKodein<*>) -> InteractiveCoroutineContexts {
    
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): InteractiveCoroutineContexts {
        // Nothing is looked up in the container; the seven values are read straight from the
        // module's properties and passed in the order the constructor declares them.
        return InteractiveCoroutineContexts(
                module.loadCountingQueue,
                module.loadQueue,
                module.loadContentQueue,
                module.loadPreviewQueue,
                module.contentLoadContext,
                module.previewLoadContext,
                module.initContext
        )
    }
    
}
