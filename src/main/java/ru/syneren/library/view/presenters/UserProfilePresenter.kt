/*
 * Drives the user profile screen by loading the profile from the cloud, showing a locally stored
 * copy meanwhile, and handling social login, account logout and full logout. Every action runs
 * through a use-case executor built from one shared factory. Social login and account logout pass
 * the accounts they return into a new cloud profile load. Full logout routes to the newsstand. The
 * cloud callback and the local fallback coroutine share cachedProfile, and the local result is
 * shown only while nothing has been stored yet.
 */
package ru.syneren.library.view.presenters

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ru.syneren.epub.presentation.LifecyclePresenter
import ru.syneren.library.UseCaseExecutor
import ru.syneren.library.UseCaseExecutorsFactory
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.entity.UserAccount
import ru.syneren.library.entity.aggregate.UserProfile
import ru.syneren.library.entity.aggregate.UserWithAccounts
import ru.syneren.library.sources.GetUserProfileUseCase
import ru.syneren.library.sources.aggregate.CloudGetUserProfileUseCase
import ru.syneren.library.sources.aggregate.LocalGetUserProfileUseCase
import ru.syneren.library.sources.cloud.LogoutUserAccountUseCase
import ru.syneren.library.sources.cloud.LogoutUserUseCase
import ru.syneren.library.sources.cloud.RegisterUserSocialUseCase
import ru.syneren.log.KLogging

class UserProfilePresenter(
        cloudGetUserProfileUseCase: CloudGetUserProfileUseCase,
        localGetUserProfileUseCase: LocalGetUserProfileUseCase,
        registerUserSocialUseCase: RegisterUserSocialUseCase,
        logoutSocialUseCase: LogoutUserAccountUseCase,
        logoutUserUseCase: LogoutUserUseCase,
        private val workContext: CoroutineContext,
        private val displayContext: CoroutineContext,
        executorsFactoryProvider: UseCaseExecutorsFactoryProvider
): LifecyclePresenter<UserProfileView, UserProfileRouter>() {

    companion object: KLogging()

    /**
     * Null until the first local or cloud result arrives; it decides whether the local fallback
     * starts and whether its result is applied.
     */
    private var cachedProfile: UserProfile? = null

    /**
     * Every executor below comes from this factory, which is handed the logger's error function.
     */
    private val executorsFactory = executorsFactoryProvider
            .create(logger::error)

    /**
     * The local load runs in its own coroutine on displayContext, so this callback goes on to wait
     * for the cloud result without blocking on it.
     */
    private val getUserProfileExecutor: UseCaseExecutor<UserProfile, GetUserProfileUseCase.Params> =
            executorsFactory.create(cloudGetUserProfileUseCase, onObtain = {deferred: Deferred<UserProfile>, _ ->
                // Show the locally stored profile while the cloud one is still loading
                if (cachedProfile == null) {
                    GlobalScope.launch(displayContext) {
                        try {
                            val profile = localGetUserProfileUseCase
                                    .execute(GetUserProfileUseCase.Params(), this)
                                    .await()

                            // Checked again after the await, because the cloud profile may have
                            // been stored while the local load ran; in that case the local copy is
                            // dropped.
                            if (cachedProfile == null) {
                                cachedProfile = profile
                                updateUserData(profile)
                            }

                        } catch (e: Exception) {
                            // A failed local load is only logged at info level, and the outer
                            // callback still waits for the cloud result.
                            logger.info { "local profile loading error" }
                        }
                    }
                }

                val profile = deferred.await()
                cachedProfile = profile
                updateUserData(profile)
            })

    /**
     * The accounts returned by registration become the params of a new cloud profile load, which
     * refreshes the screen.
     */
    private val registerUserSocialExecutor: UseCaseExecutor<UserWithAccounts, RegisterUserSocialUseCase.Params> =
            executorsFactory.create(registerUserSocialUseCase, onObtain = {
                deferred, _ ->
                val accounts = deferred.await()
                getUserProfileExecutor.execute(GetUserProfileUseCase.Params(accounts))
            })

    /**
     * Chains the same way as registration, passing the returned accounts into a new profile load.
     */
    private val logoutSocialExecutor: UseCaseExecutor<UserWithAccounts, LogoutUserAccountUseCase.Params> =
            executorsFactory.create(logoutSocialUseCase, onObtain = { deferred, _ ->
                val accounts = deferred.await()
                getUserProfileExecutor.execute(GetUserProfileUseCase.Params(accounts))
            })

    /**
     * Navigates only after logout completes; nothing happens if no router is attached.
     */
    private val logoutUserExecutor: UseCaseExecutor<Unit, Void?> = executorsFactory.create(logoutUserUseCase, onObtain = { deferred, _ ->
        deferred.await()
        router?.toNewsstand()
    })


    /**
     * Loads with default params, which also triggers the local fallback while cachedProfile is
     * still null.
     */
    fun start() {
        getUserProfileExecutor.execute(GetUserProfileUseCase.Params())
    }

    fun onLoginSocialClick(type: UserAccount.Type, token: String, accountId: Long,
                           login: String?, firstName: String?, lastName: String?, picture: String?) {
        registerUserSocialExecutor.execute(RegisterUserSocialUseCase.Params(
                type, token, accountId, login, firstName, lastName, picture))
    }

    fun onLogoutClick() {
        logoutUserExecutor.execute(null)
    }

    fun onLogoutSocialClick(userAccountId: Long, userId: Long) {
        logoutSocialExecutor.execute(LogoutUserAccountUseCase.Params(userAccountId, userId))
    }

    /**
     * Does nothing when no view is attached, although callers have already stored the profile in
     * cachedProfile.
     */
    private fun updateUserData(userProfile: UserProfile) {
        view?.display(userProfile)
    }
}
