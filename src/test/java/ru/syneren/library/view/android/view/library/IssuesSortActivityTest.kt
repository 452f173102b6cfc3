/*
 * Checks that IssuesSortActivity lists only this magazine's tags from the server. Tapping
 * "Купленные" must set BY_BOUGHT_OR_STORAGE in IssuesSortRuleHolder. Checking the Boats tag must
 * leave a newly launched LibraryActivity showing only Boats-tagged issues. The library is loaded
 * first, before the sort screen opens.
 */
package ru.syneren.library.view.android.view.library

import android.view.View
import android.widget.TextView
import android.widget.CheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.syneren.di.di
import ru.syneren.library.entity.Issue
import ru.syneren.library.sources.local.base.IssuesSortRuleHolder
import ru.syneren.library.view.android.view.launch
import ru.syneren.library.view.android.view.library.sort.IssuesSortActivity
import ru.syneren.library.view.android.view.tap
import ru.syneren.library.view.android.view.texts
import ru.syneren.testing.ServerRule
import ru.syneren.testing.allViews
import ru.syneren.testing.settle
import ru.syneren.testing.views

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class IssuesSortActivityTest {

    @get:Rule
    val serverRule = ServerRule()

    @Test
    fun aTagPickedFromTheServersTagsFiltersTheLibrary() {
        val library = launch(LibraryActivity::class.java)
        assertTrue(settle { "Harbour Life, March" in texts(library) })

        val sort = launch(IssuesSortActivity::class.java)
        assertTrue(settle { "Lighthouses" in texts(sort) })
        assertTrue(texts(sort).containsAll(listOf("Boats", "Special")))
        assertFalse("Flowers" in texts(sort)) // a tag of the other magazine
        tap(sort, "Купленные")
        // The checkbox has no label of its own, so the Boats TextView is found and its parent is
        // taken as the row; that row's first CheckBox is clicked.
        val row = allViews(sort.window.decorView).first { it is TextView && it.text.toString() == "Boats" }.parent as View
        views<CheckBox>(row).first().performClick()
        settle(500)
        // The holder is read from the container directly, so the choice must already be kept when
        // the pause ends.
        assertEquals(Issue.SortRule.BY_BOUGHT_OR_STORAGE, di.direct.instance<IssuesSortRuleHolder>().sortRule)

        val filtered = launch(LibraryActivity::class.java)
        // only the issues tagged Boats: 103 (Lighthouses, Special) goes
        assertTrue(settle { "Harbour Life, April" in texts(filtered) && "Harbour Life, The Lighthouse" !in texts(filtered) })
        // March stays under the filter, so it must carry the Boats tag.
        assertTrue("Harbour Life, March" in texts(filtered))
    }
}
