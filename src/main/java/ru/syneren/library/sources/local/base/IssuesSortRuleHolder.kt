/*
 * Declares a readable and writable holder for the issue sort rule.
 */
package ru.syneren.library.sources.local.base

import ru.syneren.library.entity.Issue

interface IssuesSortRuleHolder {

    var sortRule: Issue.SortRule

}
