/*
 * Supplies a new AndroidApplicationSettingsDao to a Kodein no-argument binding; the container
 * argument goes unused because the DAO's constructor takes nothing.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.android.sources.local.dao.AndroidApplicationSettingsDao

object ApplicationSettingsDaoFactory : (NoArgSimpleBindingKodein<*>) -> AndroidApplicationSettingsDao {
    override fun invoke(dk: NoArgSimpleBindingKodein<*>): AndroidApplicationSettingsDao {
        return AndroidApplicationSettingsDao()
    }
}
