/*
 * Kodein creator that produces a new AndroidMemoryManager without resolving any dependencies from
 * the container.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.interactive.loader.android.AndroidMemoryManager

object MemoryManagerBinding : (NoArgSimpleBindingKodein<*>) -> AndroidMemoryManager {
    
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidMemoryManager {
        // A new instance is made on every call; registered with singleton, as the interactive
        // module does, it runs once.
        return AndroidMemoryManager()
    }
}
