/*
 * Exposes the progress bar a progress view builds, for callers to update.
 */
package ru.syneren.library.view.android.view.issue.view

import android.widget.ProgressBar

interface ProgressUIBinding {
    val bar: ProgressBar
}
