/*
 * Pairs a bookmark with its preview, which may be absent.
 */
package ru.syneren.library.entity.aggregate

import ru.syneren.library.entity.Bookmark
import ru.syneren.library.entity.Preview

data class BookmarkWithPreview(
        val bookmark: Bookmark,
        val preview: Preview?
)
