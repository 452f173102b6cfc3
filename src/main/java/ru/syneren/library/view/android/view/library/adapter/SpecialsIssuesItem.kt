package ru.syneren.library.view.android.view.library.adapter

import ru.syneren.library.entity.aggregate.LibraryIssueData

// type 3: specials
internal data class SpecialsIssuesItem(
        val data: List<LibraryIssueData>
) : LibraryItem(3)
