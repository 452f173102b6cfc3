/*
 * Keeps the selected issue tag ids in memory in a sorted, thread-safe set that callers change
 * directly.
 */
package ru.syneren.library.android.sources.local.base

import java.util.concurrent.ConcurrentSkipListSet
import ru.syneren.library.sources.local.base.IssuesSelectedTagsHolder

internal class AndroidIssuesSelectedTagsHolder: IssuesSelectedTagsHolder {
    override val selectedTagIds: ConcurrentSkipListSet<Long> = ConcurrentSkipListSet()
}
