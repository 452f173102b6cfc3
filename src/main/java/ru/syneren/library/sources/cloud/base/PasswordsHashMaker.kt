/*
 * Derives an MD5 string and old or actual keys from a password, plus a mutable old-token flag.
 */
package ru.syneren.library.sources.cloud.base

interface PasswordsHashMaker {

    fun md5(password: String): String

    fun oldKey(password: String): String

    fun actualKey(password: String): String

    var isUsesOldAccessTokenForUserAuthorization : Boolean
}
