/*
 * Creates a RegisterDeviceUseCase for Kodein from the Api, a DeviceIdHolder and a PushTokenHolder.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.sources.cloud.RegisterDeviceUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.base.DeviceIdHolder
import ru.syneren.library.sources.resources.base.PushTokenHolder

internal object RegisterDeviceUseCaseBinding: (NoArgSimpleBindingKodein<*>) -> RegisterDeviceUseCase{
    /**
     * DeviceIdHolder comes from the local base package and PushTokenHolder from the resources base
     * package. Lookup is by class alone, so the bindings must be registered under exactly these
     * imported types.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): RegisterDeviceUseCase = RegisterDeviceUseCase(
            api = p1.dkodein.Instance(type = ClassTypeToken(Api::class.java)),
            deviceIdHolder = p1.dkodein.Instance(type = ClassTypeToken(DeviceIdHolder::class.java)),
            pushTokenHolder = p1.dkodein.Instance(type = ClassTypeToken(PushTokenHolder::class.java)))
}
