/*
 * Declares the views and adapter of the issue sort screen that other code reads after IssuesSortUI
 * builds them.
 */
package ru.syneren.library.view.android.view.library.sort

import android.support.v7.widget.RecyclerView
import android.view.View
import ru.syneren.library.view.android.view.SortRuleUIBinding

interface IssuesSortUIBinding {

    val byPublishDateUI: SortRuleUIBinding
    val byBoughtOrStorageUI: SortRuleUIBinding
    val allUI: SortRuleUIBinding

    val tagsRecyclerView: RecyclerView
    val tagsAdapter: TagsAdapter
    val tagsRoot: View


}
