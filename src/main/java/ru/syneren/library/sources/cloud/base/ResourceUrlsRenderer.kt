/*
 * Builds URL strings for previews, covers, banners and user pictures from ids, preview width or
 * picture name. cover is deprecated.
 */
package ru.syneren.library.sources.cloud.base

interface ResourceUrlsRenderer {
    fun preview(previewId: Long, issueId: Long, width: Int): String
    @Deprecated("FUUUUU")
    fun cover(coverId: Long, issueId: Long, magazineId: Long): String
    fun banner(bannerId: Long, magazineId: Long): String
    fun userPicture(picture: String): String
}
