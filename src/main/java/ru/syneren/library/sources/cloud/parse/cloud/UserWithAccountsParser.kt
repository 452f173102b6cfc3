/*
 * Builds a UserWithAccounts from a cloud response whose result holds an app_user object. Each
 * entry of app_user_accounts becomes a UserAccount, and then the user's own fields become a User
 * carrying the auth token. Fields read with !! are required, so a missing one throws and fails the
 * whole parse. Names, picture and login may be absent and stay null.
 */
package ru.syneren.library.sources.cloud.parse.cloud

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.entity.User
import ru.syneren.library.entity.UserAccount
import ru.syneren.library.entity.aggregate.UserWithAccounts
import ru.syneren.library.sources.cloud.base.extractResult
import ru.syneren.library.sources.cloud.parse.base.CloudParser

class UserWithAccountsParser(private val jsonWrappersBridge: JsonWrappersBridge) : CloudParser<UserWithAccounts> {


    override fun parse(input: String, requestParams: Map<String, String>): UserWithAccounts {

        val appUser = input.extractResult(jsonWrappersBridge).asJsonObject["app_user"]!!.asJsonObject


        val accounts = appUser["app_user_accounts"]!!.asJsonArray.map {
            val accountObj = it.asJsonObject
            val id = accountObj["id_app_user_account"]!!.asLong
            val typeAccount = accountObj["type_app_user_account"]!!.asString
            val loginUserAccount = accountObj["login_user_account"]?.asString
            val idAppUser = accountObj["id_app_user"]!!.asLong
            // account_id falls back to an empty string when it is missing or when reading it as a
            // string throws.
            var accountId = try {
                accountObj["account_id"]?.asString
            } catch (e: Exception) {
                null
            } ?: ""
            val isConfirmed = accountObj["is_confirmed"]!!.asBoolean
            val isPrimary = accountObj["is_primary"]!!.asBoolean
            // If fromString yields null for the account type, !! throws and no accounts are
            // returned.
            UserAccount(id, idAppUser, accountId, UserAccount.Type.fromString(typeAccount)!!, loginUserAccount, isConfirmed, isPrimary)
        }

        val id = appUser["id_app_user"]!!.asLong
        val firstName = appUser["first_name"]?.asString
        val lastName = appUser["last_name"]?.asString
        val userPicture = appUser["user_picture"]?.asString
        val authToken = appUser["auth_token"]!!.asString
        return UserWithAccounts(User(id, null, firstName = firstName, lastName = lastName, picture = userPicture, token = authToken), accounts)
    }
}
