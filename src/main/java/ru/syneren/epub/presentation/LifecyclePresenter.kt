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

    /**
     * Runs the action on the view (or router) only while one is attached.
     */
    protected fun viewAttached(action: TView.() -> Unit) {
        view?.action()
    }

    protected fun routerAttached(action: TRouter.() -> Unit) {
        router?.action()
    }

    open fun onAppear() {

    }

    open fun onDisappear() {

    }
}
