/*
 * Runs each notify action as a coroutine on the main dispatcher it was given, without waiting for
 * it.
 */
package ru.syneren.application

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch
import ru.syneren.library.Observable

class OnCreateNotifyExecutor internal constructor(private val displayContext: MainCoroutineDispatcher) : Observable.NotifyExecutor {

    override fun execute(action: () -> Unit) {
        // Returns at once, and the action runs later on displayContext.
        GlobalScope.launch(displayContext, block = { action() })
    }
}
