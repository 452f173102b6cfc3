/*
 * Signs a publisher in by loading application settings with the entered credentials, then tells
 * the view and routes to the newsstand. Failures go to one shared error handler, which logs them
 * and shows one of two view errors.
 */
package ru.syneren.library.view.presenters

import ru.syneren.epub.presentation.LifecyclePresenter
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.entity.PublisherUserCredentials
import ru.syneren.library.exceptions.InvalidLoginOrPasswordException
import ru.syneren.library.sources.GetApplicationSettingsUseCase
import ru.syneren.library.sources.aggregate.AggregateGetApplicationSettingsUseCase
import ru.syneren.log.KLogging

class PublisherLoginPresenter internal constructor(
    getApplicationSettingsUseCase: AggregateGetApplicationSettingsUseCase,
    executorsFactoryProvider: UseCaseExecutorsFactoryProvider
) : LifecyclePresenter<PublisherLoginView, PublisherLoginRouter>() {

    companion object : KLogging()

    /**
     * This handler serves every executor made by this factory. An invalid login or password gets
     * its own message, and any other exception gets the generic one.
     */
    private val executorsFactory = executorsFactoryProvider.create { e ->
        logger.error(e)
        when (e) {
            is InvalidLoginOrPasswordException -> viewAttached { displayInvalidLoginOrPasswordError() }
            else -> viewAttached { displayUndefinedError() }
        }
    }

    /**
     * The loaded result is discarded. The await still matters because it rethrows a failure, and
     * then the view and router steps below are skipped.
     */
    private val getApplicationSettingsExecutor = executorsFactory.create(getApplicationSettingsUseCase) { deferred, _ ->
        deferred.await()

        viewAttached {
            onLogin()
        }

        routerAttached {
            toNewsstand()
        }
    }

    fun onLoginClick(login: String, password: String) {
        getApplicationSettingsExecutor.execute(GetApplicationSettingsUseCase.Params(
            PublisherUserCredentials(login, password)
        ))
        viewAttached {
            displayLoading()
        }
    }


}
