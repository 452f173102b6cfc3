package ru.syneren.library

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * For parameterless use cases; params is passed as null.
 */
fun <TResult> UseCase<TResult, Any?>.execute(scope: CoroutineScope): Deferred<TResult> = execute(null, scope)

/**
 * Same shortcut for executors: params is null.
 */
fun <TResult> UseCaseExecutor<TResult, Any?>.execute(cancelPrevious: Boolean = true) = execute(null, cancelPrevious)
