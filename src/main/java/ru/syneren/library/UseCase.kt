package ru.syneren.library

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal interface UseCase<TResult, TParams> {

    /**
     * The caller supplies the scope; the result comes back through the returned Deferred.
     */
    fun execute(params: TParams, scope: CoroutineScope): Deferred<TResult>
}
