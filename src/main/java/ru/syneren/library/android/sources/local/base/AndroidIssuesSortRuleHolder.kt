/*
 * Holds the issue sort rule in memory, starting at BY_NEW, with @Volatile for visibility across
 * threads.
 */
package ru.syneren.library.android.sources.local.base

import ru.syneren.library.entity.Issue
import ru.syneren.library.sources.local.base.IssuesSortRuleHolder

internal class AndroidIssuesSortRuleHolder: IssuesSortRuleHolder {

    @Volatile
    override var sortRule: Issue.SortRule = Issue.SortRule.BY_NEW
}
