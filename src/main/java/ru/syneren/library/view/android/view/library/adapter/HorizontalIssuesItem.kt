package ru.syneren.library.view.android.view.library.adapter

import ru.syneren.library.entity.aggregate.LibraryIssueData

// type 4: horizontal issues
internal data class HorizontalIssuesItem(
        val data: List<LibraryIssueData>,
        val magazineId: Long
) : LibraryItem(4)
