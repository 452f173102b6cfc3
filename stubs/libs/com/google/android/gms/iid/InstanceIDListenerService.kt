// Stand-in for play-services-iid (com.google.android.gms.iid), not served by any registry here: a plain push service stand-in.
// Starting this service means the token changed: onTokenRefresh runs once per start.
package com.google.android.gms.iid

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class InstanceIDListenerService : Service() {

    open fun onTokenRefresh() {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            onTokenRefresh()
        } finally {
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
