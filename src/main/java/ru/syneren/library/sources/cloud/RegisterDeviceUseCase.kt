/*
 * Asks the backend to register this device under its current push token, stores the returned id in
 * the device id holder and hands that id back through the Deferred.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.base.DeviceIdHolder
import ru.syneren.library.sources.resources.base.PushTokenHolder

class RegisterDeviceUseCase(private val api: Api,
                            private val deviceIdHolder: DeviceIdHolder,
                            private val pushTokenHolder: PushTokenHolder) : UseCase<Long, Void?> {

    override fun execute(params: Void?, scope: CoroutineScope): Deferred<Long> {
        return scope.async {
            val pushToken = pushTokenHolder.getPushToken()
            val deviceId = api.registerDevice(pushToken)
            // The id is stored before it is returned, so code that awaits the result finds the
            // holder updated.
            deviceIdHolder.deviceId = deviceId
            deviceId
        }
    }
}
