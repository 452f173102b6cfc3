/*
 * Runs a use case on a coroutine launched in the result context, giving it a scope on the work
 * context backed by a fresh supervisor job. The returned Deferred goes to onObtain with the params
 * and is then awaited, so failures reach onError while cancellation is only logged. The job field
 * holds the latest run's supervisor, which cancel and isExecuted act on; by default execute
 * cancels the previous run first.
 */
package ru.syneren.library

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import ru.syneren.log.KLogging

class UseCaseExecutor<TResult, TParams>(
    private val useCase: UseCase<TResult, TParams>,
    private val resultContext: CoroutineContext,
    private val workContext: CoroutineContext,
    private val onError: (Throwable) -> Unit,
    private val onObtain: (suspend (Deferred<TResult>, TParams) -> Unit)
) {
    private var job: Job? = null

    fun execute(params: TParams, cancelPrevious: Boolean = true) {
        if (cancelPrevious) {
            cancel()
        }

        job = SupervisorJob()
        val scope = CoroutineScope(workContext + job!!)

        GlobalScope.launch(resultContext) {
            try {
                val obtained = useCase.execute(params, scope)
                onObtain.invoke(obtained, params)
                obtained.await()
            } catch (t: CancellationException) {
                logger.info { "$useCase cancelled" }
            } catch (throwable: Throwable) {
                onError(throwable)
            } finally {
                // The identity check stops an older run that finishes late from clearing the job
                // of a newer run started with cancelPrevious false.
                if (job === scope.coroutineContext[Job]) job = null
            }
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }

    fun isExecuted(): Boolean {
        return job?.isActive == true
    }

    companion object : KLogging()
}
