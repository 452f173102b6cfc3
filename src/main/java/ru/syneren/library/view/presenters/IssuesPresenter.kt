/*
 * Base presenter that keeps exactly one of four view panels visible.
 */
package ru.syneren.library.view.presenters

import ru.syneren.epub.presentation.LifecyclePresenter

open class IssuesPresenter<TView : IssuesView, TRouter : IssuesRouter> : LifecyclePresenter<TView, TRouter>() {

	/**
	 * Shows the panel for the given state first, then hides the other three, so only one panel
	 * stays visible; with no view attached every call is skipped.
	 */
	protected fun displayState(state: State) {
		when (state) {
			State.NORMAL -> view?.setContentShowed(true)
			State.LOADING -> view?.setLoadingShowed(true)
			State.NOTHING_TO_SHOW -> view?.setNothingToShowShowed(true)
			State.RETRY -> view?.setRetryShowed(true)
		}
		if (state != State.NORMAL) view?.setContentShowed(false)
		if (state != State.LOADING) view?.setLoadingShowed(false)
		if (state != State.NOTHING_TO_SHOW) view?.setNothingToShowShowed(false)
		if (state != State.RETRY) view?.setRetryShowed(false)
	}

	protected enum class State {
		NORMAL, LOADING, NOTHING_TO_SHOW, RETRY
	}
}
