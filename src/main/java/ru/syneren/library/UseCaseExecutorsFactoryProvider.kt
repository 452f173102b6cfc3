/*
 * Holds the two contexts so factories differing only in their default error handler can be built
 * from them.
 */
package ru.syneren.library

import kotlin.coroutines.CoroutineContext

class UseCaseExecutorsFactoryProvider(
    private val workContext: CoroutineContext,
    private val resultContext: CoroutineContext
) {

    fun create(defaultOnError: (Throwable) -> Unit) = UseCaseExecutorsFactory(workContext, resultContext, defaultOnError)
}
