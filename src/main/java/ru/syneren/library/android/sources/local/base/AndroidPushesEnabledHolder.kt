/*
 * Keeps the push-notification flag in memory and loads it from SavedInfo on the first read only;
 * writes go to SavedInfo and to the in-memory value.
 */
package ru.syneren.library.android.sources.local.base

import ru.syneren.library.android.sources.local.saved_info.FN
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.sources.local.base.PushesEnabledHolder

class AndroidPushesEnabledHolder: PushesEnabledHolder {
    private var isInit = false
    private var pushesEnabled = false

    override fun isPushesEnabled(): Boolean {
        if (!isInit) {
            // pushes stay enabled when nothing is stored or reading fails
            var enabled = true
            // toBoolean is true only for "true" in any letter case, so any other stored text reads
            // as disabled.
            try { enabled = SavedInfo.get(FN.PUSHES_ENABLED)?.toBoolean() ?: true }
            catch (e: Throwable) {  }
            pushesEnabled = enabled
            isInit = true
        }
        return pushesEnabled
    }

    /**
     * isInit is left unchanged here, so if no read has happened yet, the next read still loads
     * once from SavedInfo.
     */
    override fun setPushesEnabled(isPushesEnabled: Boolean) {
        SavedInfo.put(FN.PUSHES_ENABLED, isPushesEnabled)
        pushesEnabled = isPushesEnabled
    }
}
