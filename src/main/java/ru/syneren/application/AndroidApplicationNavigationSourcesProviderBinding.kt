/*
 * Supplies an AndroidApplicationNavigationSourcesProvider to the Kodein container. It joins the
 * held App's application context with two dependencies resolved from the container.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance

class AndroidApplicationNavigationSourcesProviderBinding(private val app: App) : (NoArgSimpleBindingKodein<*>) -> AndroidApplicationNavigationSourcesProvider {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidApplicationNavigationSourcesProvider {
        // Both instance() calls take their type from the matching constructor parameter.
        return AndroidApplicationNavigationSourcesProvider(app.applicationContext, receiver.instance(), receiver.instance())
    }
}
