// Stand-in for play-services-gcm (com.google.android.gms.gcm), not served by any registry here: a plain push service stand-in.
package com.google.android.gms.gcm

object GoogleCloudMessaging {
    /** The scope of a push token, passed to InstanceID.getToken. */
    const val INSTANCE_ID_SCOPE = "GCM"
}
