/*
 * Binds one menu item view to an optional loadable resource. The init block registers a listener
 * that displays loaded resources and clears the view before unload, then shows any resource
 * already held. destroy detaches the listener and clears the view, and onClick forwards this
 * item's position to the callback.
 */
package ru.syneren.interactive.view.menu.item

import ru.syneren.interactive.loader.ListenableLoadable
import ru.syneren.interactive.loader.LoadableListener
import ru.syneren.library.Position

class SingleMenuItemPresenter<TAssetResource>(
    view: SingleMenuItemView<in TAssetResource>,
    private val loadable: ListenableLoadable<TAssetResource>?,
    private val position: Position,
    private val callback: MenuItemPresenter.Callback
): MenuItemPresenter {

    /**
     * The unchecked cast turns the in-projected view into one whose assetView accepts
     * TAssetResource values.
     */
    override val view: SingleMenuItemView<TAssetResource> = view as SingleMenuItemView<TAssetResource>

    init {
        loadable?.apply {
            listener = object: LoadableListener<TAssetResource> {

                override fun onDidLoad(resource: TAssetResource?) {
                    // A null load result leaves the current display unchanged.
                    if (resource != null) {
                        this@SingleMenuItemPresenter.view.assetView.display(resource)
                    }
                }

                override fun onWillUnload() {
                    this@SingleMenuItemPresenter.view.assetView.clear()
                }
            }
            // Show the already loaded resource right away, if there is one
            (resourceHolders.first().get() as TAssetResource?)?.let(this@SingleMenuItemPresenter.view.assetView::display)
        }
    }

    override fun destroy() {
        // Detaching the listener first keeps later loads or unloads from touching the view after
        // it is cleared.
        loadable?.listener = null
        view.assetView.clear()
    }

    fun onClick() {
        callback.onClick(position)
    }
}
