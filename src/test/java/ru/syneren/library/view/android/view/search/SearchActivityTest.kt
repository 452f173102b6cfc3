/*
 * Exercises SearchActivity after the library has loaded. A submitted query must show snippets in
 * which the matched word carries a BackgroundColorSpan. A partial word must bring tips after the
 * typing delay, and a query that matches nothing must show the nothing-found view in place of the
 * results list. A third test runs PaginateSearchUseCase without a screen and reads the private
 * searchResults of the Update it returns by reflection.
 */
package ru.syneren.library.view.android.view.search

import android.os.Looper
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.syneren.di.di
import ru.syneren.library.entity.SearchResult
import ru.syneren.library.entity.aggregate.IssueSearchResults
import ru.syneren.library.sources.cloud.PaginateSearchUseCase
import ru.syneren.library.view.android.view.launch
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.android.view.texts
import ru.syneren.library.view.android.view.visibleTexts
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle
import ru.syneren.testing.views
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class SearchActivityTest {

    @get:Rule
    val serverRule = ServerRule()

    @Test
    fun searchShowsHighlightedFragmentsThenTipsForTheTypedWord() {
        val library = launch(LibraryActivity::class.java)
        assertTrue(settle { "Harbour Life, March" in texts(library) })

        val activity = launch(SearchActivity::class.java)
        activity.searchEdit.setText("larch")
        // Setting the text alone does not search; the IME_ACTION_SEARCH editor action submits it.
        activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(settle { highlighted(activity.window.decorView).isNotEmpty() })
        // The text is lowercased before comparing, so the span may keep the snippet's own case.
        assertEquals("larch", highlighted(activity.window.decorView).first().lowercase())
        assertTrue("Harbour Life, March" in texts(activity))

        // typing waits a second, then asks for tips; they show while the keyboard is up
        activity.searchEdit.setText("lar")
        // Idling the main looper for two seconds passes the one-second typing delay, letting the
        // tips request run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The root is made visible directly, the state it has while the keyboard is up, because
        // tips are looked for only among visible texts.
        activity.recentSearchRoot.visibility = View.VISIBLE
        assertTrue(settle { "larch" in visibleTexts(activity.recentSearchRecycler) })
    }

    @Test
    fun aQueryNoArticleHoldsShowsNothingFound() {
        val library = launch(LibraryActivity::class.java) // search opens from the loaded library
        assertTrue(settle { "Harbour Life, March" in texts(library) })
        val activity = launch(SearchActivity::class.java)
        activity.searchEdit.setText("zeppelin")
        activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // isShown also requires every ancestor to be visible, so the whole branch must be
        // displayed.
        assertTrue(settle { activity.notingToShowRoot.isShown })
        assertFalse(activity.resultsRecycler.isShown)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun paginationAsksForTheResultsAfterTheOnesShown() {
        val page = di.direct.instance<PaginateSearchUseCase>()
            .execute(PaginateSearchUseCase.Params("the", 103, 1, 120), GlobalScope)
        // getCompleted throws until the Deferred has finished, so completion is awaited first.
        assertTrue(settle { page.isCompleted })
        // the page's results are private to the update, which only appends them to the shown ones
        @Suppress("UNCHECKED_CAST")
        val results = IssueSearchResults.Update::class.java.getDeclaredField("searchResults")
            .apply { isAccessible = true }.get(page.getCompleted()) as List<SearchResult>
        assertEquals(2, results.size) // 103 has three chapters with "the"; one is already shown
        // Every new result must come from issue 103 and be flagged as part of an update.
        assertTrue(results.all { it.issueId == 103L && it.isFromUpdate })
    }

    /** The highlighted words of the shown snippets. */
    private fun highlighted(view: View): List<String> = views<TextView>(view).filter { it.isShown }.flatMap { textView ->
        (textView.text as? Spanned)?.let { s -> s.getSpans(0, s.length, BackgroundColorSpan::class.java).map { s.subSequence(s.getSpanStart(it), s.getSpanEnd(it)).toString() } }.orEmpty()
    }
}
