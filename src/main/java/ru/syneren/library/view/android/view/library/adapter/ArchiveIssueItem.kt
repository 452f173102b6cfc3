package ru.syneren.library.view.android.view.library.adapter

import ru.syneren.library.entity.aggregate.LibraryIssueData

// type 1: archive issue
internal data class ArchiveIssueItem(
        override val data: LibraryIssueData
) : IssueItem(1)
