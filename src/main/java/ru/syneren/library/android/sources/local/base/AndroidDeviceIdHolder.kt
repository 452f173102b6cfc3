/*
 * Keeps the device id in memory and persists every assignment through SavedInfo. The stored value
 * is read lazily on first access.
 */
package ru.syneren.library.android.sources.local.base

import ru.syneren.library.android.sources.local.saved_info.FN
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.sources.local.base.DeviceIdHolder

class AndroidDeviceIdHolder: DeviceIdHolder {
    override var deviceId: Long? = null
        set(value) {
            SavedInfo.put(FN.DEVICE_ID, value)
            field = value
        }
        get() {
            // While the cached value is null, each read goes back to SavedInfo, so a missing or
            // unparsable id is looked up again next time.
            if (field == null) {
                val string = SavedInfo.get(FN.DEVICE_ID)
                field = string?.toLongOrNull()
            }
            return field
        }
}
