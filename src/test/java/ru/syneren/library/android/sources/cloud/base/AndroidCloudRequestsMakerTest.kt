/*
 * Runs Api calls against ServerRule's test server through the app's DI graph and checks both the
 * exception type and the local data each error answer leaves behind. An invalid token clears only
 * the current publisher user's remember token, a blocked user's local records are removed, and the
 * other error answers become RequestFailedException.
 */
package ru.syneren.library.android.sources.cloud.base

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import ru.syneren.di.di
import ru.syneren.library.entity.PublisherUser
import ru.syneren.library.exceptions.InvalidTokenException
import ru.syneren.library.exceptions.RequestFailedException
import ru.syneren.library.exceptions.UserBlockedException
import ru.syneren.library.sources.cloud.LoginUserUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.dao.PublisherUsersDao
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao
import ru.syneren.testing.ServerRule

/** The server's error answers as the app's HTTP client turns them into the library's exceptions. */
@RunWith(RobolectricTestRunner::class)
class AndroidCloudRequestsMakerTest {

    @get:Rule
    val serverRule = ServerRule()

    /**
     * A getter, so every use takes the instance from the DI graph again.
     */
    private val api: Api get() = di.direct.instance()

    @Test
    fun invalidTokenClearsOnlyThePublisherUsersToken() {
        val publisherUsersDao: PublisherUsersDao = di.direct.instance()
        // Saved and made current with a token the server rejects for publisherGetAppSettings.
        publisherUsersDao.save(PublisherUser("editor", 1, "editor@example.test", 1, "stale-token", false))
        publisherUsersDao.setCurrent("editor")

        assertThrows(InvalidTokenException::class.java) { runBlocking { api.publisherGetAppSettings(null, null) } }
        // The user stays current; only its rememberToken becomes null.
        assertEquals("editor", publisherUsersDao.current()?.login)
        assertNull(publisherUsersDao.current()?.rememberToken)
    }

    @Test
    fun blockedUserClearsTheLocalReader() {
        val usersDao: UsersDao = di.direct.instance()
        // Signs in as user 1 first, so a current user, its record and its accounts exist to be
        // removed; the server then marks user 1 blocked.
        runBlocking { di.direct.instance<LoginUserUseCase>().execute(LoginUserUseCase.Params("anna@example.test", "anna-pass"), this).await() }
        serverRule.server.setBlocked(1)

        assertThrows(UserBlockedException::class.java) { runBlocking { api.userWithAccounts(1) } }
        // After the exception the current user, the stored user 1 and every account of user 1 are
        // gone.
        assertNull(usersDao.current())
        assertNull(usersDao.byId(1))
        assertTrue(di.direct.instance<UserAccountsDao>().allByUserId(1).isEmpty())
    }

    @Test
    fun otherErrorsAreFailedRequests() {
        // an error in a successful HTTP answer, and an HTTP error status
        assertThrows(RequestFailedException::class.java) { runBlocking { api.activatePromocode("NO-SUCH-CODE", 10) } }
        // issueNit for the unknown issue 999 answers with an HTTP error status, which maps to the
        // same exception.
        assertThrows(RequestFailedException::class.java) { runBlocking { api.issueNit(999, 10) } }
    }
}
