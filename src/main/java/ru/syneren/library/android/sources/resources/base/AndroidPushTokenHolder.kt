/*
 * Caches the push token in memory, backed by SavedInfo under FN.PUSH_TOKEN; a read loads it on
 * first need, and a write updates both the saved copy and the cache.
 */
package ru.syneren.library.android.sources.resources.base

import ru.syneren.library.android.sources.local.saved_info.FN
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.sources.resources.base.PushTokenHolder

class AndroidPushTokenHolder: PushTokenHolder {
    private var pushToken: String? = null

    override fun getPushToken(): String? {
        if (pushToken == null) {
            pushToken = SavedInfo.get(FN.PUSH_TOKEN)
        }
        return pushToken
    }

    override fun setPushToken(pushToken: String?) {
        SavedInfo.put(FN.PUSH_TOKEN, pushToken)
        this.pushToken = pushToken
    }
}
