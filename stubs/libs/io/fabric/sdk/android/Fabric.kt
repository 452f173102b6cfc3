// Stand-in for Fabric (io.fabric.sdk.android), a crash-reporting service not served by any registry here:
// only the members this app calls. Kits are kept, nothing is sent anywhere; the logger writes to android.util.Log.
package io.fabric.sdk.android

import android.content.Context
import android.util.Log

abstract class Kit

interface Logger {
    fun i(tag: String, message: String)
    fun e(tag: String, message: String)
    fun e(tag: String, message: String, throwable: Throwable)
}

class Fabric private constructor(val kits: List<Kit>) {

    private object AndroidLogger : Logger {
        override fun i(tag: String, message: String) {
            Log.i(tag, message)
        }

        override fun e(tag: String, message: String) {
            Log.e(tag, message)
        }

        override fun e(tag: String, message: String, throwable: Throwable) {
            Log.e(tag, message, throwable)
        }
    }

    companion object {
        @JvmStatic
        fun with(context: Context, vararg kits: Kit): Fabric = Fabric(kits.toList())

        @JvmStatic
        fun getLogger(): Logger = AndroidLogger
    }
}
