/*
 * Runs tasks on the Android main thread by posting each one to a Handler bound to the main looper.
 */
package ru.syneren.delayed_task_android

import android.os.Handler
import android.os.Looper
import ru.syneren.delayed_task.DelayedTask
import ru.syneren.delayed_task.DelayedTasksScheduler

class AndroidDelayedTasksScheduler : DelayedTasksScheduler {

    private val handler = Handler(Looper.getMainLooper())

    override fun schedule(delay: Long, task: () -> Unit): DelayedTask {
        return object : DelayedTaskAndroid(handler) {
            override fun run() {
                task()
            }
        }.also {
            // The delay is in milliseconds, and the posted Runnable is also the returned handle.
            handler.postDelayed(it, delay)
        }
    }
}
