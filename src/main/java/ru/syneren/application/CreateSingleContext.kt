/*
 * Wraps newSingleThreadContext, giving callers a coroutine dispatcher backed by one dedicated
 * thread with the given name.
 */
package ru.syneren.application

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.newSingleThreadContext

internal object CreateSingleContext : (String) -> ExecutorCoroutineDispatcher {
    override fun invoke(name: String): ExecutorCoroutineDispatcher = newSingleThreadContext(name)
}
