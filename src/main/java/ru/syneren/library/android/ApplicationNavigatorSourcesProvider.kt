package ru.syneren.library.android

import android.content.Intent

import ru.syneren.library.entity.Issue

/**
 * Builds intents only; the navigator starts them when an activity is attached. Only the epub
 * source may be null, and then nothing opens.
 */
interface ApplicationNavigatorSourcesProvider {
  /**
   * Provides destination source to start activity for epub option of the app
   */
  fun toEpubSource(
      issue: Issue,
      sectionPosition: Int? = null,
      sectionHref: String? = null,
      highlightText: String? = null,
      pagePositionInPercents: Double? = null): Intent?

  /**
   * Provides destination source to start activity for interactive option of the app
   */
  fun toInteractiveSource(issue: Issue, bookmarkArticleMetaId: Long? = null): Intent

  /**
   * Provides destination source to start activity for library option of app
   * @param openBookmarks if true - forward to bookmarks screen of library option
   */
  fun toLibrarySource(openBookmarks: Boolean): Intent

  /**
   * Provides destination source to start authentication activity
   */
  fun toAuthSource(email: String): Intent
}
