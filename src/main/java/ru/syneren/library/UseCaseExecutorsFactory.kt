/*
 * Builds executors that share this factory's work and result contexts and fall back to its default
 * error handler when create gets no onError.
 */
package ru.syneren.library

import kotlinx.coroutines.Deferred
import kotlin.coroutines.CoroutineContext

class UseCaseExecutorsFactory(
    private val workContext: CoroutineContext,
    private val resultContext: CoroutineContext,
    private val defaultOnError: (Throwable) -> Unit
) {

    fun <TResult, TParams> create(
        useCase: UseCase<TResult, TParams>,
        onError: (Throwable) -> Unit = defaultOnError,
        onObtain: (suspend (Deferred<TResult>, TParams) -> Unit)
    ): UseCaseExecutor<TResult, TParams> {
        // Result context comes before work context here, in the executor constructor's order.
        return UseCaseExecutor(useCase, resultContext, workContext, onError, onObtain)
    }
}
