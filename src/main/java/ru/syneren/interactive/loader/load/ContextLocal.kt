/*
 * Binds a value to a coroutine context, so the value is only handed out inside that context.
 */
package ru.syneren.interactive.loader.load

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

/**
 * Обертка, судьбой которой управляет контекст
 */
internal class ContextLocal<out T>(
    private val content: T,
    private val context: CoroutineContext
) {
    /**
     * Suspends the caller, runs f on content within context and returns its result.
     */
    suspend fun <TResult> use(
        f: (content: T) -> TResult
    ): TResult = withContext(context) { f.invoke(content) }
}
