/*
 * Activates a typed promocode through ActivatePromocodeUseCase and reports the outcome on the
 * view. Input is checked before the executor runs. A completed activation shows success and routes
 * to the newsstand. Every failure is logged and shown as a wrong-promocode error, whatever its
 * type.
 */
package ru.syneren.library.view.presenters

import ru.syneren.epub.presentation.LifecyclePresenter
import ru.syneren.library.UseCaseExecutor
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.entity.aggregate.TransactionInfo
import ru.syneren.library.sources.cloud.ActivatePromocodeUseCase
import ru.syneren.log.KLogging

class PromocodePresenter(
    activatePromocodeUseCase: ActivatePromocodeUseCase,
    executorsFactoryProvider: UseCaseExecutorsFactoryProvider
) : LifecyclePresenter<PromocodeView, PromocodeRouter>() {

    companion object : KLogging()

    private val executorsFactory = executorsFactoryProvider.create { error ->
        logger.error(error)
        view?.displayWrongPromocodeError()
    }

    private val activatePromocodeExecutor: UseCaseExecutor<List<TransactionInfo>, ActivatePromocodeUseCase.Params> =
        executorsFactory.create(activatePromocodeUseCase) { response, _ ->
            response.await()
            view?.displaySuccess()
            router?.toNewsstand()
        }

    fun onActivateClick(promocode: String) {
        view?.displayLoading()
        // Loading is already shown at this point. For blank input, such as "" or "   ", the use
        // case is skipped and the empty-code error follows.
        if (!promocode.isBlank()) {
            activatePromocodeExecutor.execute(
                ActivatePromocodeUseCase.Params(
                    promocode = promocode
                )
            )
        } else {
            view?.displayEmptyPromocodeError()
        }
    }

    fun onBackClick() {
        router?.toNewsstand()
    }
}
