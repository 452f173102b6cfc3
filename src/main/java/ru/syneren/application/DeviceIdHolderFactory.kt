/*
 * Supplies a new AndroidDeviceIdHolder to a Kodein no-argument binding; the container argument is
 * not used, since the holder takes no dependencies.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.android.sources.local.base.AndroidDeviceIdHolder

object DeviceIdHolderFactory : (NoArgSimpleBindingKodein<*>) -> AndroidDeviceIdHolder {
    override fun invoke(dk: NoArgSimpleBindingKodein<*>): AndroidDeviceIdHolder {
        return AndroidDeviceIdHolder()
    }
}
