/*
 * Presenter for one menu item view that holds several single presenters; destroying it destroys
 * each of them.
 */
package ru.syneren.interactive.view.menu.item

class MultiMenuItemPresenter(
    override val view: MenuItemView,
    private val singleItemPresenters: List<SingleMenuItemPresenter<*>>
): MenuItemPresenter {

    override fun destroy() {
        singleItemPresenters.forEach(SingleMenuItemPresenter<*>::destroy)
    }
}
