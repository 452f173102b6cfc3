/*
 * Tests AndroidPasswordsHashMaker built from the DI graph's DAOs and a copy of the application
 * configuration with its two key settings set. One test compares the key forms each setting gives
 * for one password; the other shows where the old-key flag comes from for a signed-in email reader
 * and that a written flag is kept per setting.
 */
package ru.syneren.library.android.sources.cloud.base

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.erased.instance
import org.robolectric.RobolectricTestRunner
import ru.syneren.di.di
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.entity.User
import ru.syneren.library.entity.UserAccount
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao

@RunWith(RobolectricTestRunner::class)
class AndroidPasswordsHashMakerTest {

    private val usersDao: UsersDao get() = di.direct.instance()
    private val userAccountsDao: UserAccountsDao get() = di.direct.instance()

    /**
     * Each call builds a new maker, so its answers come from what is stored, not from an earlier
     * maker; only makeMd5GreatAgain and encodePasswordsInBase64 differ from the configured values.
     */
    private fun maker(md5: Boolean = false, base64: Boolean = false) = AndroidPasswordsHashMaker(usersDao, userAccountsDao,
        di.direct.instance<ApplicationConfiguration>().copy(makeMd5GreatAgain = md5, encodePasswordsInBase64 = base64))

    @Test
    fun keyFormsFollowTheSettings() {
        val md5 = "976810a6429bc42cd59ede334fc4cdc5"
        val sha256 = "4485cfb5d34bc800f39bb90b7962457c4e582c81641963281720090617e449ea"
        // By default the actual key is the SHA-256 form and the old key the MD5 form; the MD5
        // setting swaps the two.
        maker().run {
            assertEquals(sha256, actualKey("anna-pass"))
            assertEquals(md5, oldKey("anna-pass"))
        }
        maker(md5 = true).run {
            assertEquals(md5, actualKey("anna-pass"))
            assertEquals(sha256, oldKey("anna-pass"))
        }
        // With Base64 the actual key is the Base64 text, compared after trim drops any surrounding
        // whitespace, while the old key stays the SHA-256 form.
        maker(base64 = true).run {
            assertEquals("YW5uYS1wYXNz", actualKey("anna-pass").trim())
            assertEquals(sha256, oldKey("anna-pass"))
        }
    }

    @Test
    fun signedInEmailReaderWithoutASavedFlagUsesTheOldKeyUntilCleared() {
        usersDao.save(User(2, null, "Boris", "Lund", null, "session"))
        usersDao.setCurrent(2, "session")
        userAccountsDao.save(UserAccount(21, 2, "", UserAccount.Type.EMAIL, "boris@example.test", true, true))

        val maker = maker()
        // With no saved flag the maker reports the old key in use and exposes that email account
        // as oldHashedUserAccount.
        assertTrue(maker.isUsesOldAccessTokenForUserAuthorization)
        assertEquals("boris@example.test", maker.oldHashedUserAccount?.login)

        // Writing the flag also stores it, which the fresh makers below read back.
        maker.isUsesOldAccessTokenForUserAuthorization = false
        assertFalse(maker.isUsesOldAccessTokenForUserAuthorization)
        // read again from the saved flag, as after a restart
        assertFalse(maker().isUsesOldAccessTokenForUserAuthorization)
        // the flag of the MD5 setting is saved apart
        assertTrue(maker(md5 = true).isUsesOldAccessTokenForUserAuthorization)
    }
}
