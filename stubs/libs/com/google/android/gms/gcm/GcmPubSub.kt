// Stand-in for play-services-gcm (com.google.android.gms.gcm), not served by any registry here: a plain push service stand-in.
// There is no push server here, so a topic subscription has nowhere to go and is accepted as is.
package com.google.android.gms.gcm

import android.content.Context
import android.os.Bundle

class GcmPubSub private constructor() {

    /** topic is "/topics/<name>". */
    fun subscribe(registrationToken: String, topic: String, extras: Bundle?) {}

    companion object {
        private val instance = GcmPubSub()

        @JvmStatic
        fun getInstance(context: Context): GcmPubSub = instance
    }
}
