/*
 * Contract for loading a UserWithAccounts, keyed by the numeric user id in Params.
 */
package ru.syneren.library.sources

import ru.syneren.library.UseCase
import ru.syneren.library.entity.aggregate.UserWithAccounts

interface GetUserUseCase : UseCase<UserWithAccounts, GetUserUseCase.Params> {
    data class Params(val userId: Long)
}
