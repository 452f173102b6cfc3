/*
 * Wraps one bound NappubBookPresenter as a one-argument function, so calling it with a Bookmark
 * forwards straight to the presenter's onNavigateToBookmarkClick.
 */
package ru.syneren.epub.view

import ru.syneren.epub.presentation.NappubBookPresenter
import ru.syneren.library.entity.Bookmark

internal class BookmarkClickRef(presenter: NappubBookPresenter) : kotlin.jvm.internal.FunctionReference(1, presenter),
        kotlin.jvm.functions.Function1<Bookmark, Any?> {
    /**
     * Returns Unit; the name, owner and signature below describe this same presenter method and
     * must stay in step with it.
     */
    override fun invoke(bookmark: Bookmark) {
        (receiver as NappubBookPresenter).onNavigateToBookmarkClick(bookmark)
    }

    override val name: String get() = "onNavigateToBookmarkClick"

    override fun getOwner() = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(NappubBookPresenter::class.java)

    override fun getSignature() = "onNavigateToBookmarkClick(Lru/syneren/library/entity/Bookmark;)V"
}
