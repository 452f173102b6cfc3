/*
 * Stores issue 101 with storeIssue and checks that its article directory exists under filesDir. It
 * then deletes the issue from DeleteActivity by tapping the delete button and confirming the
 * latest AlertDialog. Afterwards the issue must no longer be stored, its directory must be gone
 * and its March title must leave the same activity's list.
 */
package ru.syneren.library.view.android.view.deleting

import android.app.AlertDialog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import ru.syneren.library.view.android.view.isStored
import ru.syneren.library.view.android.view.launch
import ru.syneren.library.view.android.view.library.LibraryActivity
import ru.syneren.library.view.android.view.storeIssue
import ru.syneren.library.view.android.view.tap
import ru.syneren.library.view.android.view.texts
import ru.syneren.testing.ServerRule
import ru.syneren.testing.settle
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DeleteActivityTest {

    @get:Rule
    val serverRule = ServerRule()

    @Test
    fun deletesAStoredIssueWithItsFiles() {
        val library = launch(LibraryActivity::class.java)
        assertTrue(settle { "Harbour Life, April" in texts(library) })
        storeIssue(101)
        // The directory is laid out as issue id, then article id, the same layout
        // LibraryActivityTest checks through NapResourcesManager.
        val issueDir = File(RuntimeEnvironment.getApplication().filesDir, "101/10101")
        assertTrue(issueDir.isDirectory)

        val activity = launch(DeleteActivity::class.java)
        assertTrue(settle { "Harbour Life, March" in texts(activity) })
        tap(activity, "Удалить")
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertTrue(settle { !isStored(101) })
        // This is checked only after isStored has turned false, so the files are expected to be
        // gone by then.
        assertFalse(issueDir.exists())
        assertTrue(settle { "Harbour Life, March" !in texts(activity) })
    }
}
