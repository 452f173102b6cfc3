/*
 * Exposes the application configuration as a binding of its own by asking the bound
 * ApplicationConfigurationProvider for current() when invoke runs, rather than building a
 * configuration here.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider

internal object ApplicationConfigurationFactory : (NoArgSimpleBindingKodein<*>) -> ApplicationConfiguration {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): ApplicationConfiguration =
        kodein.instance<ApplicationConfigurationProvider>().current()
}
