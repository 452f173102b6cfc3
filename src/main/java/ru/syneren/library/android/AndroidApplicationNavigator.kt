/*
 * Turns navigation requests into Android activity launches: each method asks the sources provider
 * for an intent and starts it from whichever activity an ActivityDisplayListener last set. While
 * no activity is held, every request is dropped without any launch or error.
 */
package ru.syneren.library.android

import android.app.Activity
import android.content.Intent

import ru.syneren.library.ApplicationNavigator
import ru.syneren.library.entity.Issue

class AndroidApplicationNavigator(
    private val applicationNavigatorSourcesProvider: ApplicationNavigatorSourcesProvider
) : ApplicationNavigator, ActivityHolder {

  override var activity: Activity? = null

  override fun toInteractive(issue: Issue, bookmarkArticleMetaId: Long?, animated: Boolean) {
    val intent: Intent = applicationNavigatorSourcesProvider.toInteractiveSource(issue, bookmarkArticleMetaId)

    // Only the interactive route can suppress the transition animation; the other routes start the
    // intent with whatever flags the provider gave it.
    if (!animated) {
      intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
    }

    activity?.startActivity(intent)
  }

  override fun toLibrary(openBookmarks: Boolean, magazineProductId: String?) {
    val intent = applicationNavigatorSourcesProvider.toLibrarySource(openBookmarks)
    activity?.startActivity(intent)
  }

  override fun toAuth(login: String) {
    val intent = applicationNavigatorSourcesProvider.toAuthSource(login)
    activity?.startActivity(intent)
  }

  override fun toEpub(
      issue: Issue,
      sectionPosition: Int?,
      sectionHref: String?,
      highlightText: String?,
      pagePositionInPercents: Double?) {

    val intent = applicationNavigatorSourcesProvider.toEpubSource(
            issue,
            sectionPosition,
            sectionHref,
            highlightText,
            pagePositionInPercents)

    // The epub provider may return null, and then nothing is launched.
    intent?.let {
      activity?.startActivity(it)
    }
  }
}
