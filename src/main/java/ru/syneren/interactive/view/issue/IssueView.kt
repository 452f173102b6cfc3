/*
 * Declares the issue view, which is added to the layout, sized, and moved to an article index with
 * or without animation.
 */
package ru.syneren.interactive.view.issue

import ru.syneren.interactive.bounds.ViewSize

interface IssueView {

    fun addInLayout()

    fun setArticleIndex(articleIndex: Int, animated: Boolean)

    fun setSize(size: ViewSize)
}
