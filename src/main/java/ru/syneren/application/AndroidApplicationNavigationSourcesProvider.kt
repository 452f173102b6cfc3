/*
 * Builds the Android Intents that open the interactive view, the library, the EPUB reader and the
 * login screen. The interactive and reader intents are built here against the stored Context,
 * while the library and login intents come from those activities' own createIntent helpers. Only
 * the EPUB path reads stored data: it finds the issue's first article meta through the DAO and
 * asks NapResourcesManager for that article's zip path.
 */
package ru.syneren.application

import android.content.Context
import android.content.Intent
import ru.syneren.epub.NapReaderActivity
import ru.syneren.interactive.view.android.InteractiveActivity
import ru.syneren.library.android.ApplicationNavigatorSourcesProvider
import ru.syneren.library.entity.Issue
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.android.view.user.login.UserLoginActivity

class AndroidApplicationNavigationSourcesProvider(
    private val context: Context,
    private val articlesMetaDao: ArticlesMetaDao,
    private val napResourcesManager: NapResourcesManager,
) : ApplicationNavigatorSourcesProvider {
    override fun toInteractiveSource(
        issue: Issue,
        bookmarkArticleMetaId: Long?,
    ): Intent {
        val intent = Intent(context, InteractiveActivity::class.java)
        // Because putExtra returns the intent and never null, the elvis branch runs only when
        // bookmarkArticleMetaId is null; the return below sets issue_id_key in both cases.
        bookmarkArticleMetaId?.let { intent.putExtra("bookmark_article_id", it) } ?: intent.putExtra("issue_id_key", issue.id)
        return intent.putExtra("issue_id_key", issue.id)
    }

    override fun toLibrarySource(openBookmarks: Boolean): Intent {
        return LibraryActivity.createIntent(openBookmarks, context)
    }

    override fun toEpubSource(
        issue: Issue,
        sectionPosition: Int?,
        sectionHref: String?,
        highlightText: String?,
        pagePositionInPercents: Double?
    ): Intent? {
        // An issue with no article meta gets a null intent, so callers must handle having nothing
        // to open.
        val articleMeta = articlesMetaDao.firstByIssue(issue.id) ?: return null

        // The zip path is derived from the article meta id together with the issue id.
        val bookPath = napResourcesManager.zipFilePath(articleMeta.id, issue.id)
        val articleId = articleMeta.id
        val issueId = issue.id

        // The file path, article id and issue id are always set; the extras below are optional.
        val intent: Intent = Intent(context, NapReaderActivity::class.java)
            .putExtra("epub_file_path_extra", bookPath)
            .putExtra("epub_article_id_extra", articleId)
            .putExtra("epub_issue_id_extra", issueId)

        // Each null argument leaves its key out of the intent entirely instead of storing a
        // default value.
        sectionPosition?.let { intent.putExtra("epub_section_position_extra", it) }

        pagePositionInPercents?.let { intent.putExtra("epub_section_progress_extra", it) }

        sectionHref?.let { intent.putExtra("epub_section_href_extra", it) }

        highlightText?.let { intent.putExtra("epub_highlight_text_extra", it) }

        return intent
    }

    override fun toAuthSource(email: String): Intent {
        return UserLoginActivity.createIntent(email, false, context)
    }
}
