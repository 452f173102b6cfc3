/*
 * Issue data for display comes in two variants, library and storage, which share an issue and its
 * previews. The fallback method builds a preview from a cover when there are none.
 */
package ru.syneren.library.entity.aggregate

import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Orientation
import ru.syneren.library.entity.Preview

sealed class DisplayIssueData {

    abstract val issue: Issue
    abstract val previews: List<Preview>

    @Deprecated("FUUU")
    fun setCoversAsPreviewsIfNeeded(isLand: Boolean, previewWidth: Int, previewHeight: Int): DisplayIssueData {
        // Only covers with the requested orientation count. With none, or with previews already
        // present, the same object comes back unchanged.
        val suitableCovers = issue.covers.filter { cover -> cover.isLand == isLand }
        if (suitableCovers.isNotEmpty() && previews.isEmpty()) {
            var suitableCover = suitableCovers.first()
            // Move towards the preview size: take smaller covers while the current one exceeds it, larger ones otherwise
            suitableCovers.forEach { currentCover ->
                if (suitableCover.width > previewWidth && suitableCover.height > previewHeight) {
                    if (currentCover.width < suitableCover.width && currentCover.height < suitableCover.height) {
                        suitableCover = currentCover
                    }
                } else {
                    if (currentCover.width > suitableCover.width && currentCover.height > suitableCover.height) {
                        suitableCover = currentCover
                    }
                }
            }
            val previewFromCover =
                    Preview(suitableCover.id, suitableCover.issueId, "", Orientation.HAS_BOTH, 0, true)
            // The when has to name each subclass, so a new subtype needs its own branch here.
            return when (this) {
                is LibraryIssueData -> this.copy(previews = listOf(previewFromCover))
                is StorageIssueData -> this.copy(previews = listOf(previewFromCover))
            }
        }
        return this
    }

}
