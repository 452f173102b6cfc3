package ru.syneren.library.download

/**
 * Negative, so it never equals a percentage counted up from zero.
 */
const val NO_DOWNLOAD_PROGRESS_IN_PERCENTS = -1
