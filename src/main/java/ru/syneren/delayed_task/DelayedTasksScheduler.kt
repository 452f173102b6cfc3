/*
 * Runs a task after a delay and returns a handle to cancel it.
 */
package ru.syneren.delayed_task

interface DelayedTasksScheduler {

    fun schedule(delay: Long, task: () -> Unit): DelayedTask
}
