/*
 * A handle for a scheduled task that offers only cancellation.
 */
package ru.syneren.delayed_task

interface DelayedTask {

    fun cancel()
}
