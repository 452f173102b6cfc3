/*
 * Screen contract the sort presenter drives: it shows the sort rule, lists tags and marks the
 * selected tag ids.
 */
package ru.syneren.library.view.presenters

import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Tag

interface IssuesSortView {
    fun displaySortRule(sortRule: Issue.SortRule)
    fun displayTags(tags: List<Tag>)
    fun selectTags(selectedTagIds: Set<Long>)
}
