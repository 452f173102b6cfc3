/*
 * Base for library rows that carry exactly one issue's data.
 */
package ru.syneren.library.view.android.view.library.adapter

import ru.syneren.library.entity.aggregate.LibraryIssueData

internal abstract class IssueItem(type: Int) : LibraryItem(type) {
    abstract val data: LibraryIssueData
}
