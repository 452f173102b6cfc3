/*
 * Migrates a user's password hash on the server from the old key to the actual key. A flag on the
 * hash maker guards the migration so it only runs while the old scheme is in use.
 */
package ru.syneren.library.sources.cloud

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import ru.syneren.library.UseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.cloud.base.PasswordsHashMaker

class MigrateHashUseCase(
        private val api: Api,
        private val passwordsHashMaker: PasswordsHashMaker
) : UseCase<Unit, MigrateHashUseCase.Params> {

    override fun execute(
            params: Params,
            scope: CoroutineScope
    ) = scope.async {
        // Both keys are derived from the same plain password, and the server is called only while
        // the old scheme is still flagged.
        if (passwordsHashMaker.isUsesOldAccessTokenForUserAuthorization) {
            val oldKey = passwordsHashMaker.oldKey(params.password)
            val actualKey = passwordsHashMaker.actualKey(params.password)
            api.migrateHash(params.email, oldKey, actualKey)
        }
        // This line is skipped if the server call throws, leaving the flag set; otherwise the flag
        // is cleared whether or not a call was made.
        passwordsHashMaker.isUsesOldAccessTokenForUserAuthorization = false

    }

    data class Params(
            val email: String,
            val password: String
    )
}
