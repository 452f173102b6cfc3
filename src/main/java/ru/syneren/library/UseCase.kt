/*
 * Asynchronous use case that runs in a scope supplied by the caller.
 */
package ru.syneren.library

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

interface UseCase<TResult, TParams> {

    fun execute(params: TParams, scope: CoroutineScope): Deferred<TResult>
}


/**
 * Lets use cases that take no parameters start without passing null; the next line does the same
 * for their executors.
 */
fun <TResult> UseCase<TResult, in Nothing?>.execute(scope: CoroutineScope): Deferred<TResult> = execute(null, scope)

fun <TResult> UseCaseExecutor<TResult, in Nothing?>.execute(cancelPrevious: Boolean = true) = execute(null, cancelPrevious)
