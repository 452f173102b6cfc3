/*
 * Builds a new AndroidDelayedTasksScheduler with no dependencies, shaped as a creator function
 * that a Kodein binding can call.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.delayed_task_android.AndroidDelayedTasksScheduler

internal object AndroidDelayedTasksSchedulerFactory : (NoArgSimpleBindingKodein<*>) -> AndroidDelayedTasksScheduler {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidDelayedTasksScheduler =
        AndroidDelayedTasksScheduler()
}
