/*
 * Hosts an EPUB reading screen that takes the book file path, article id, start position,
 * highlight snippet and issue id from the launching intent and shows a touch-blocking loading
 * overlay. On the display coroutine context it builds EpubPreferences, a
 * NappubBookPresenter.Factory and a NappubPresenter, and the presenter then calls back into this
 * activity, acting as view and router, through display or displayError. display swaps the overlay
 * for the NappubBookUI view, and the lifecycle callbacks then forward appear, disappear, destroy
 * and back presses to that UI. The activity also requests write access to system settings and
 * reports the result to a stored listener on every resume.
 */
package ru.syneren.epub

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.activityManager
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.kodein.di.ClassTypeToken
import org.kodein.di.Instance
import ru.syneren.di.di
import ru.syneren.epub.engine.EpubPreferences
import ru.syneren.epub.epub.NappubCache
import ru.syneren.epub.epub.NappubResourcesLoader
import ru.syneren.epub.presentation.NappubBookPresenter
import ru.syneren.epub.presentation.NappubPresenter
import ru.syneren.epub.presentation.NappubRouter
import ru.syneren.epub.presentation.NappubView
import ru.syneren.epub.useCases.GetChapterUseCase
import ru.syneren.epub.useCases.GetNappubUseCase
import ru.syneren.epub.view.NappubBookUI
import ru.syneren.library.ApplicationNavigator
import ru.syneren.library.LibraryCoroutineContexts
import ru.syneren.library.UseCaseExecutorsFactoryProvider
import ru.syneren.library.android.ActivityDisplayListener
import ru.syneren.library.android.sources.local.saved_info.FN
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.sources.local.CreateBookmarkUseCase
import ru.syneren.library.sources.local.DeleteBookmarkUseCase
import ru.syneren.library.sources.local.GetBookmarksUseCase
import ru.syneren.library.sources.local.base.IssueSavedPositionHolder
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.log.KLogging
import ru.syneren.log.logCollectorsProvider
import ru.syneren.log.publisher.NapLogCollectorsProvider

class NapReaderActivity : AppCompatActivity(), NappubView, NappubRouter, SystemSettingsPermissionManager {

    /**
     * Intent extra keys: a file path and a non-negative article id are required, and every other
     * extra is optional.
     */
    companion object : KLogging() {
        const val EPUB_FILE_PATH_EXTRA: String = "epub_file_path_extra"
        const val EPUB_ARTICLE_ID_EXTRA: String = "epub_article_id_extra"
        const val EPUB_CHAPTER_INDEX_EXTRA: String = "epub_section_position_extra"
        const val EPUB_CHAPTER_PROGRESS_EXTRA: String = "epub_section_progress_extra"
        const val EPUB_CHAPTER_HREF_EXTRA: String = "epub_section_href_extra"
        const val EPUB_HIGHLIGHT_TEXT_EXTRA: String = "epub_highlight_text_extra"
        const val EPUB_ISSUE_ID_EXTRA: String = "epub_issue_id_extra"
    }

    private val issueSavedPositionHolder: IssueSavedPositionHolder by di.Instance(ClassTypeToken(IssueSavedPositionHolder::class.java))
    private val applicationInfo: ApplicationInfo by di.Instance(ClassTypeToken(ApplicationInfo::class.java))
    private val applicationNavigator: ApplicationNavigator by di.Instance(ClassTypeToken(ApplicationNavigator::class.java))
    private val getBookmarksUseCase: GetBookmarksUseCase by di.Instance(ClassTypeToken(GetBookmarksUseCase::class.java))
    private val createBookmarkUseCase: CreateBookmarkUseCase by di.Instance(ClassTypeToken(CreateBookmarkUseCase::class.java))
    private val deleteBookmarkUseCase: DeleteBookmarkUseCase by di.Instance(ClassTypeToken(DeleteBookmarkUseCase::class.java))
    private val activityDisplayListener: ActivityDisplayListener by di.Instance(ClassTypeToken(ActivityDisplayListener::class.java))
    private val libraryCoroutineContexts: LibraryCoroutineContexts by di.Instance(ClassTypeToken(LibraryCoroutineContexts::class.java))

    /**
     * This is read while the activity instance is constructed, so LibraryCoroutineContexts is
     * resolved at that point rather than in onCreate.
     */
    private val displayContext = libraryCoroutineContexts.displayContext

    private lateinit var rootView: ViewGroup
    private lateinit var loadingView: View
    /**
     * Stays null until display runs, so the safe calls in onResume, onPause, onDestroy and
     * onBackPressed do nothing while only the loading overlay is shown.
     */
    private var nappubBookUI: NappubBookUI? = null

    /**
     * Both lateinit fields are assigned inside the coroutine before the presenter is created, so a
     * display call coming from that presenter finds them set.
     */
    private lateinit var preferences: EpubPreferences
    private lateinit var bookFile: File
    /**
     * Starts as a no-op so that onResume can invoke it before any permission request has been
     * made.
     */
    private var systemSettingsPermissionListener: (available: Boolean) -> Unit = {}

    private val getChapterUseCase: GetChapterUseCase by di.Instance(ClassTypeToken(GetChapterUseCase::class.java))
    private val getNappubUseCase: GetNappubUseCase by di.Instance(ClassTypeToken(GetNappubUseCase::class.java))
    private val nappubCache: NappubCache by di.Instance(ClassTypeToken(NappubCache::class.java))
    private val nappubResourcesLoader: NappubResourcesLoader by di.Instance(ClassTypeToken(NappubResourcesLoader::class.java))
    private val executorsFactoryProvider: UseCaseExecutorsFactoryProvider by di.Instance(ClassTypeToken(UseCaseExecutorsFactoryProvider::class.java))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A recreated activity keeps the stored position; the intent's start position applies only
        // to the first start.

        val filePath = intent.getStringExtra(EPUB_FILE_PATH_EXTRA) ?: ""
        // A missing extra falls back to -1, and takeIf turns any negative value into null; for
        // example, an intent without an article id yields null and leads to the error screen.
        val articleId = intent.getLongExtra(EPUB_ARTICLE_ID_EXTRA, -1).takeIf { it >= 0 }
        val chapterPosition = intent.getIntExtra(EPUB_CHAPTER_INDEX_EXTRA, -1).takeIf { it >= 0 && savedInstanceState == null }
        val chapterProgress = intent.getDoubleExtra(EPUB_CHAPTER_PROGRESS_EXTRA, -1.0).takeIf { it >= 0.0 && savedInstanceState == null }
        val chapterHref = intent.getStringExtra(EPUB_CHAPTER_HREF_EXTRA)?.takeIf { savedInstanceState == null }
        // Unlike the position extras, the highlight snippet and the issue id are still read after
        // the activity is recreated.
        val highlightingSnippet = intent.getStringExtra(EPUB_HIGHLIGHT_TEXT_EXTRA)
        val issueId = intent.getLongExtra(EPUB_ISSUE_ID_EXTRA, -1).takeIf { it >= 0 }

        setOrientationLocked(true)

        // Both the path and the article id are required, and without either one only the error
        // screen is shown.
        if (!filePath.isEmpty() && articleId != null) {

            issueSavedPositionHolder.openedIssueId = issueId

            // Anko's frameLayout on an activity sets the content view, and the loading overlay is
            // its only child until display adds the book view.
            rootView = frameLayout {
                loadingView = frameLayout {
                    backgroundColor = Color.WHITE
                    // Returning true consumes every touch, so nothing underneath the overlay can
                    // be tapped while loading.
                    setOnTouchListener { _, _ -> true }
                    progressBar {
                        layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            gravity = Gravity.CENTER
                            width = dip(50)
                            height = dip(50)
                        }
                    }
                    layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                }
            }

            // GlobalScope ties this work to no lifecycle, so it can finish after the activity is
            // gone; display checks isDestroyed for that reason.
            GlobalScope.launch(displayContext) {

                try {
                    preferences = EpubPreferences(articleId)
                    bookFile = File(filePath)

                    // The intent position overwrites the stored values only on a first start,
                    // because after recreation these values are null and the saved chapter index
                    // and progress stay as they are.
                    chapterPosition?.let {
                        preferences.chapterIndex = it
                    }

                    chapterProgress?.let {
                        preferences.chapterProgress = it
                    }

                    // The same preferences object is passed for three separate parameters.
                    val presenterFactory = NappubBookPresenter.Factory(
                            highlightingSnippet,
                            preferences,
                            preferences,
                            preferences,
                            getBookmarksUseCase,
                            createBookmarkUseCase,
                            deleteBookmarkUseCase,
                            getChapterUseCase,
                            executorsFactoryProvider
                    )

                    // The activity is passed twice, once as the NappubView and once as the
                    // NappubRouter.
                    NappubPresenter(
                            articleId,
                            bookFile,
                            chapterHref,
                            chapterProgress,
                            preferences,
                            presenterFactory,
                            getNappubUseCase,
                            executorsFactoryProvider
                    ).onCreateView(this@NapReaderActivity, this@NapReaderActivity)

                } catch (exception: Exception) {
                    // Any failure while opening the book, whether in preferences, file or
                    // presenter setup, ends in the error screen rather than a crash.
                    logger.error(exception)
                    this@NapReaderActivity.displayError()
                    return@launch
                }
            }


        } else {
            logger.error("article file is not defined")
            displayError()
        }
    }

    override fun display(presenter: NappubBookPresenter, articleMetaId: Long) {
        // isDestroyed only exists from API 17, so on older versions the view is always built; on
        // newer ones a late result for a destroyed activity is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed) {

            nappubBookUI = NappubBookUI(presenter, nappubCache, articleMetaId, bookFile, preferences, preferences, preferences, nappubResourcesLoader)
            nappubBookUI!!.createView(AnkoContext.create(this@NapReaderActivity)).apply {
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                // The book view is inserted at index 0, beneath the overlay, before the overlay is
                // removed, so no frame appears without content.
                this@NapReaderActivity.rootView.addView(this, 0)
                this@NapReaderActivity.rootView.removeView(loadingView)
            }
            // The UI is started only after its view is attached, and it serves as both arguments
            // of its own onCreateView.
            nappubBookUI?.let { it.onCreateView(it, it) }
        }
    }

    override fun displayError() {
        // This sets a new content view, which replaces the loading overlay and any book view with
        // a centred error message.
        frameLayout {
            textView {
                textResource = R.string.start_error_epub
                textSize = 18f
                layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                }
            }
        }
    }

    /**
     * Below API 23 writing system settings needs no runtime grant, so this reports true.
     */
    override fun isAvailable() =
            if (Build.VERSION.SDK_INT >= 23) {
                // check availability to write to system settings
                Settings.System.canWrite(this)
            } else true

    /**
     * The listener is kept so the result can be delivered later. On API 23 and above without the
     * grant, the system settings screen is opened and the answer arrives on the next onResume.
     * Below API 23 nothing is invoked here, but onResume later passes true.
     */
    override fun requestSystemSettingsPermission(listener: (available: Boolean) -> Unit) {
        this.systemSettingsPermissionListener = listener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isAvailable()) {
                val intent = Intent()
                intent.action = Settings.ACTION_MANAGE_WRITE_SETTINGS
                intent.data = Uri.parse("package:$packageName")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } else {
                listener.invoke(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        activityDisplayListener.onActivityAppear(this)

        // This runs on every resume, so the listener may fire many times, including with false.
        systemSettingsPermissionListener.invoke(isAvailable())
        // call view.onAppear
        nappubBookUI?.onAppear()
    }

    override fun onPause() {
        super.onPause()
        // call view.onDisappear
        nappubBookUI?.onDisappear()

        activityDisplayListener.onActivityDisappear()


        // write collected logs to a file
        (logCollectorsProvider as NapLogCollectorsProvider).fileLogCollectorsFactory.makeFile()
    }

    override fun onDestroy() {
        super.onDestroy()
        nappubBookUI?.onDestroyView()

        // Removes the OPENED_ISSUE_ID entry from SavedInfo when the screen is destroyed.
        SavedInfo.remove(FN.OPENED_ISSUE_ID)
    }

    override fun onBackPressed() {
        // The UI returns true when it has handled the back press itself; false or a missing UI
        // falls through to the default behaviour, which finishes the activity.
        if(nappubBookUI?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    override fun finish() {
        // Opens the library only when no task is rooted at LibraryActivity and the application is
        // not single-issue, so closing the reader does not leave the user without a library
        // screen.
        if(!isRunning() && !applicationInfo.isSingleIssue) {
            applicationNavigator.toLibrary(false)
        }
        super.finish()
    }

    private fun isRunning(): Boolean {
        // From API 21 this call is deprecated and may return only the caller's own tasks; class
        // names are compared ignoring case.
        val fl = activityManager.getRunningTasks(Integer.MAX_VALUE)
        fl.forEach { info ->
            val baseActivity = info.baseActivity
            if ("ru.syneren.library.view.android.view.library.LibraryActivity".equals(baseActivity.className, true)) {
                return true
            }
        }
        return false
    }
}
