// Stand-in for play-services-iid (com.google.android.gms.iid), not served by any registry here: a plain push service stand-in.
// Tokens are made on this device: one random token per sender and scope, kept in the app's preferences until the app's
// data is cleared.
package com.google.android.gms.iid

import android.content.Context
import android.os.Bundle
import java.util.UUID

class InstanceID private constructor(private val context: Context) {

    fun getToken(authorizedEntity: String, scope: String, extras: Bundle?): String = synchronized(InstanceID::class.java) {
        val preferences = context.getSharedPreferences("com.google.android.gms.iid.stand-in", Context.MODE_PRIVATE)
        val key = "$authorizedEntity|$scope"
        preferences.getString(key, null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString(key, it).apply()
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): InstanceID = InstanceID(context.applicationContext)
    }
}
