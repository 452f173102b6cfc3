/*
 * Turns passwords into the keys sent for user authorization and tracks whether the older key
 * format is still in use. The configuration picks the scheme. With makeMd5GreatAgain, MD5 is
 * current and SHA-256 is old. With encodePasswordsInBase64, Base64 is current and SHA-256 is old.
 * Otherwise SHA-256 is current and MD5 is old. The old-key flag is loaded from SavedInfo at
 * construction, falls back to whether the current user has an e-mail account, and is written back
 * to SavedInfo whenever it is set.
 */
package ru.syneren.library.android.sources.cloud.base

import android.util.Base64
import java.security.MessageDigest
import ru.syneren.library.android.sources.local.saved_info.FN
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.entity.UserAccount
import ru.syneren.library.sources.cloud.base.PasswordsHashMaker
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao
import ru.syneren.log.KLogging

class AndroidPasswordsHashMaker constructor(private val usersDao: UsersDao,
                                                     private val userAccountsDao: UserAccountsDao,
                                                     private val initialApplicationConfiguration: ApplicationConfiguration
): PasswordsHashMaker {

    companion object: KLogging()

    /**
     * Initializers run in declaration order, so this saved flag must be read before
     * oldHashedUserAccount and the init block, which may fill it in.
     */
    private var _isUsesOldAccessTokenForUserAuthorization: Boolean? = if (initialApplicationConfiguration.makeMd5GreatAgain) {
        SavedInfo.get(FN.IS_USES_OLD_SHA256_FOR_USER_AUTHORIZATION)?.toBoolean()
    } else if (initialApplicationConfiguration.encodePasswordsInBase64) {
        SavedInfo.get(FN.IS_USES_OLD_SHA256_FOR_USER_AUTHORIZATION)?.toBoolean()
    } else {
        SavedInfo.get(FN.IS_USES_MD5_FOR_USER_AUTHORIZATION)?.toBoolean()
    }

    /**
     * Looked up only when no flag was saved; otherwise it stays null.
     */
    var oldHashedUserAccount: UserAccount? = if (_isUsesOldAccessTokenForUserAuthorization == null) {
        usersDao.current()
                ?.let { userAccountsDao.allByUserId(it.id) }
                ?.find { it.type == UserAccount.Type.EMAIL }
    } else null

    init {
        // No saved flag: the old key is used when the current user has an e-mail account
        if (_isUsesOldAccessTokenForUserAuthorization == null) {
            _isUsesOldAccessTokenForUserAuthorization = oldHashedUserAccount != null
        }
    }

    /**
     * The init block guarantees a non-null value here. This initial assignment skips the custom
     * setter, so a value derived from the e-mail account is not saved until the property is
     * assigned again.
     */
    override var isUsesOldAccessTokenForUserAuthorization: Boolean = _isUsesOldAccessTokenForUserAuthorization!!
        set(value) {
            field = value
            // Picks the same SavedInfo key as the constructor, so the flag is read back from where
            // it was written.
            if (initialApplicationConfiguration.makeMd5GreatAgain) {
                SavedInfo.put(FN.IS_USES_OLD_SHA256_FOR_USER_AUTHORIZATION, value)
            } else if (initialApplicationConfiguration.encodePasswordsInBase64) {
                SavedInfo.put(FN.IS_USES_OLD_SHA256_FOR_USER_AUTHORIZATION, value)
            } else {
                SavedInfo.put(FN.IS_USES_MD5_FOR_USER_AUTHORIZATION, value)
            }
        }

    override fun md5(password: String): String {
        return encode(password, "MD5")
    }

    private fun sha256(password: String): String {
        return encode(password, "SHA-256")
    }

    private fun encode(password: String, algorithm: String): String {
        var sig: String
        try {
            val hash = MessageDigest.getInstance(algorithm)
            hash.update(password.toByteArray())
            val digest = hash.digest()
            val builder = StringBuilder()
            for (b in digest) {
                // Masking with 0xFF maps a signed byte into 0..255, so -1 becomes 255 and gives
                // "ff". Single digits get a leading zero, so 0x0A gives "0a", which keeps every
                // byte at two hex characters.
                var hex = Integer.toHexString(0xFF and b.toInt())
                if (hex.length < 2)
                    hex = "0$hex"
                builder.append(hex)
            }
            sig = builder.toString()
        } catch (ex: Exception) {
            logger.error(ex)
            // A failed digest yields an empty key instead of throwing.
            sig = ""
        }

        return sig
    }

    private fun base64(password: String): String {
        // Base64.DEFAULT wraps long output and ends it with a newline, and that newline becomes
        // part of the key.
        return Base64.encodeToString(password.toByteArray(), Base64.DEFAULT)
    }

    override fun actualKey(password: String): String {
        return if (initialApplicationConfiguration.makeMd5GreatAgain) {
            md5(password)
        } else if (initialApplicationConfiguration.encodePasswordsInBase64) {
            base64(password)
        } else {
            sha256(password)
        }
    }

    override fun oldKey(password: String): String {
        return if (initialApplicationConfiguration.makeMd5GreatAgain) {
            sha256(password)
        } else if (initialApplicationConfiguration.encodePasswordsInBase64) {
            sha256(password)
        } else {
            md5(password)
        }
    }
}
