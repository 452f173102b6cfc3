/*
 * Contract for building a UserProfile from an optional UserWithAccounts.
 */
package ru.syneren.library.sources

import ru.syneren.library.UseCase
import ru.syneren.library.entity.aggregate.UserProfile
import ru.syneren.library.entity.aggregate.UserWithAccounts

interface GetUserProfileUseCase : UseCase<UserProfile , GetUserProfileUseCase.Params> {
    /**
     * The field defaults to null, so Params() with no arguments is valid.
     */
    data class Params(val userWithAccounts: UserWithAccounts? = null)
}
