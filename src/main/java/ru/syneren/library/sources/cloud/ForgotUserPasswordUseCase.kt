/*
 * Sends a forgot-password request for the given email through the API, then notifies auth state
 * observers.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.sources.cloud.base.Api

class ForgotUserPasswordUseCase(
    private val authStateChangeObservable: AuthStateChangeObservable,
    private val api: Api
) : UseCase<Unit, ForgotUserPasswordUseCase.Params> {

    data class Params(val email: String)

    override fun execute(params: Params, scope: CoroutineScope): Deferred<Unit> = scope.async {
        api.forgotPassword(params.email)
        /**
         * Runs only after forgotPassword returns; if the request throws, the Deferred fails and
         * observers are not notified.
         */
        authStateChangeObservable.notifyObservers()
    }
}
