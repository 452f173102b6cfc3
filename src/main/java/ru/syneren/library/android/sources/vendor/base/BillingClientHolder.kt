/*
 * Lazily builds one BillingClient on a dedicated handler thread, then connects it while the caller
 * waits. get() is synchronized on the holder, so concurrent callers wait for the first attempt.
 * Only a client whose setup reports OK is stored and returned on later calls.
 */
package ru.syneren.library.android.sources.vendor.base

import android.content.Context
import android.os.ConditionVariable
import android.os.Handler
import android.os.HandlerThread
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.PurchasesUpdatedListener
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import ru.syneren.library.exceptions.CanNotInitBillingException

class BillingClientHolder(private val context: Context, private val listener: PurchasesUpdatedListener) {

    @Volatile
    private var billingClient: BillingClient? = null

    private val handler: Handler

    /**
     * The handler thread lives as long as the holder and is where every BillingClient it creates
     * is built.
     */
    init {
        val handlerThread = HandlerThread("billing")
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    fun get(): BillingClient {
        synchronized(this) {
            if (billingClient == null) {
                // the client is built on the billing thread
                val task = FutureTask(Callable<BillingClient> {
                    BillingClient.newBuilder(context).setListener(listener).build()!!
                })
                handler.post(task)
                // FutureTask.get throws TimeoutException if the billing thread has not built the
                // client within five seconds.
                val client = task.get(5000L, TimeUnit.MILLISECONDS)!!
                val lock = ConditionVariable()
                var errorCode: Int? = null
                client.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(responseCode: Int) {
                        // 0 is the OK response code
                        if (responseCode == 0) {
                            billingClient = client
                        } else {
                            errorCode = responseCode
                        }
                        lock.open()
                    }

                    override fun onBillingServiceDisconnected() {
                        lock.open()
                    }
                })
                // Waits at most five seconds for either callback to open the lock. On a timeout or
                // a disconnect the client is returned but not stored, so the next call builds
                // another.
                lock.block(5000L)
                // Only a non-OK setup code raises CanNotInitBillingException.
                errorCode?.let { throw CanNotInitBillingException(it) }
                return client
            }
            return billingClient!!
        }
    }
}
