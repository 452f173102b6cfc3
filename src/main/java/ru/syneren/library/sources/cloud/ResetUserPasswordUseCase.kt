/*
 * Resets a user's password with a reset token. It turns the new plain password into a key with the
 * hash maker and sends that key to the Api. It then clears the hash maker's old-access-token flag
 * and notifies auth observers, all in one async block. If the Api call throws, the flag is left as
 * it was and no notification is sent.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.cloud.base.PasswordsHashMaker

class ResetUserPasswordUseCase(private val authStateChangeObservable: AuthStateChangeObservable,
                               private val api: Api, private val passwordsHashMaker: PasswordsHashMaker) : UseCase<Unit, ResetUserPasswordUseCase.Params> {

    override fun execute(params: Params, scope: CoroutineScope): Deferred<Unit> {
        return scope.async {
            // The Api never receives params.password itself, only the value derived from it.
            val token = passwordsHashMaker.actualKey(params.password)
            api.resetPassword(params.userId, params.userAccountId, params.resetToken, token)
            passwordsHashMaker.isUsesOldAccessTokenForUserAuthorization = false
            authStateChangeObservable.notifyObservers()
        }
    }

    data class Params(val resetToken: String, val password: String, val userId: String, val userAccountId: String)

}
