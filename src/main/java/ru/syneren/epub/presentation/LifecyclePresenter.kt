package ru.syneren.epub.presentation

abstract class LifecyclePresenter<TView, TRouter> {
    protected var view: TView? = null
    protected var router: TRouter? = null

    open fun onCreateView(view: TView, router: TRouter) {
        this.view = view
        this.router = router
    }

    /**
     * Clears both so late async callbacks using view?. do nothing after the view is destroyed.
     */
    open fun onDestroyView() {
        view = null
        router = null
    }

    open fun onAppear() {

    }

    open fun onDisappear() {

    }
}
