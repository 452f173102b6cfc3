// Stand-in for play-services-gcm (com.google.android.gms.gcm), not served by any registry here: a plain push service stand-in.
// A message is an Intent started at this service: its extras become the Bundle handed to onMessageReceived, with the
// sender taken from the "from" extra.
package com.google.android.gms.gcm

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

abstract class GcmListenerService : Service() {

    open fun onMessageReceived(from: String?, data: Bundle) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val data = Bundle(intent?.extras ?: Bundle())
        val from = data.getString("from")
        data.remove("from")
        try {
            onMessageReceived(from, data)
        } finally {
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
