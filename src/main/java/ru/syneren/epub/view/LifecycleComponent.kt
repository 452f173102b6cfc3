/*
 * Forwards each view lifecycle event (view creation with its router, view destruction, appear and
 * disappear) to the presenter every subclass must supply.
 */
package ru.syneren.epub.view

import ru.syneren.epub.presentation.LifecyclePresenter

abstract class LifecycleComponent<TOwner, TView, TRouter>: ReactiveComponent<TOwner>() {
        fun onCreateView(view: TView, router: TRouter) { presenter.onCreateView(view, router) }
        fun onDestroyView() { presenter.onDestroyView() }
        fun onAppear() { presenter.onAppear() }
        fun onDisappear() { presenter.onDisappear() }
        abstract val presenter: LifecyclePresenter<TView, TRouter>
}
