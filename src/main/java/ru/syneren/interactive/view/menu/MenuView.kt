/*
 * Declares the menu view. It handles pager layout for an orientation and ratio, bookmark button
 * state with setters and matching getters, menu and details visibility, and progress and page
 * number display. It also shows the bookmark create and delete dialogs and provides factories for
 * item presenters. singleItemPresenter binds a position to an optional loadable,
 * multiItemPresenter groups existing single presenters, and notStorageItemPresenter takes an
 * article by index and meta id.
 */
package ru.syneren.interactive.view.menu

import ru.syneren.interactive.loader.ListenableLoadable
import ru.syneren.interactive.view.menu.item.ArticleMenuItem
import ru.syneren.interactive.view.menu.item.MenuItemPresenter
import ru.syneren.interactive.view.menu.item.SingleMenuItemPresenter
import ru.syneren.library.Position
import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.entity.Issue
import ru.syneren.napint.common.ConcreteOrientation

interface MenuView<TAssetResource> {

    fun addInLayout()

    fun layoutPager(orientation: ConcreteOrientation, ratio: Float)

    fun setBookmarkButtonEnabled(enabled: Boolean)

    fun setBookmarkButtonFull(full: Boolean)

    fun isBookmarkButtonEnabled(): Boolean

    fun isBookmarkButtonFull(): Boolean

    fun setDetailsShowed(showed: Boolean, animated: Boolean)

    fun setShowed(showed: Boolean, animated: Boolean)

    fun updateMenuItemsView()

    fun hideDescription()

    fun hideBackButton()

    fun updateDetails(item: ArticleMenuItem)

    fun displayProgress(progress: Int)

    fun displayPageNumber(progress: Int)

    fun displayMaxProgress(max: Int)

    fun setItemProgressAnimated(progress: Int)

    /**
     * onConfirmClick receives the title entered in the dialog, which may be null.
     */
    fun showCreateBookmarkDialog(articleMeta: ArticleMeta, onConfirmClick: (title: String?) -> Unit)

    fun showDeleteBookmarkDialog(fromBookmarks: Boolean, onConfirmClick: () -> Unit)

    fun multiItemPresenter(singleMenuItemPresenters: List<SingleMenuItemPresenter<*>>): MenuItemPresenter

    fun singleItemPresenter(
        position: Position,
        pageLoadable: ListenableLoadable<TAssetResource>?,
        ratio: Float,
        callback: MenuItemPresenter.Callback
    ): SingleMenuItemPresenter<*>

    fun notStorageItemPresenter(
        articleIndex: Int,
        articleMetaId: Long,
        issue: Issue,
        orientation: ConcreteOrientation,
        callback: MenuItemPresenter.Callback
    ): MenuItemPresenter
}
