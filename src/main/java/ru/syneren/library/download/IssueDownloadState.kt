package ru.syneren.library.download

/**
 * States determining Issue downloading states
 */
enum class IssueDownloadState {
    DOWNLOADING_FIRST_ARTICLE,
    DOWNLOADING,
    /**
     * Also returned for issues or articles with no recorded state.
     */
    NONE
}
