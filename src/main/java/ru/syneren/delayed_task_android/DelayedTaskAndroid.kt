/*
 * A Runnable handle that cancels by removing itself from its Handler's queue.
 */
package ru.syneren.delayed_task_android

import android.os.Handler
import ru.syneren.delayed_task.DelayedTask

abstract class DelayedTaskAndroid(private val handler: Handler) : DelayedTask, Runnable {

    override fun cancel() {
        handler.removeCallbacks(this)
    }
}
