/*
 * Navigation contract for opening an issue in the EPUB or interactive reader, or opening the
 * sign-in screen or the library.
 */
package ru.syneren.library

import ru.syneren.library.entity.Issue

interface ApplicationNavigator {

    /**
     * Every positioning argument defaults to null, so the implementation chooses where to start
     * when none is given.
     */
    fun toEpub(
        issue: Issue,
        sectionPosition: Int? = null,
        sectionHref: String? = null,
        highlightText: String? = null,
        pagePositionInPercents: Double? = null
    )

    fun toInteractive(
        issue: Issue,
        bookmarkArticleMetaId: Long? = null,
        animated: Boolean = true
    )

    fun toAuth(login: String)

    fun toLibrary(openBookmarks: Boolean, magazineProductId: String? = null)
}
