package ru.syneren.library.view.android.view.library.adapter

import ru.syneren.library.entity.aggregate.LibraryIssueData

// type 2: first issue
internal data class FirstIssueItem(
        override val data: LibraryIssueData,
        val isSingle: Boolean
) : IssueItem(2)
