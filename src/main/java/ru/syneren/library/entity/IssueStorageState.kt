package ru.syneren.library.entity

/**
 * Whether an issue's content is kept on the device, and whether that content is up to date.
 */
data class IssueStorageState(val issueId: Long, val isStorage: Boolean, val isSynchronized: Boolean)
