package ru.syneren.library.android.sources.cloud.base

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.net.CookieHandler
import java.net.UnknownHostException
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.SocialLogouter
import ru.syneren.library.android.sources.local.saved_info.FN
import ru.syneren.library.android.sources.local.saved_info.SavedInfo
import ru.syneren.library.exceptions.RequestFailedException
import ru.syneren.library.exceptions.UserBlockedException
import ru.syneren.library.observables.AuthStateChangeObservable
import ru.syneren.library.sources.cloud.base.CloudRequestsMaker
import ru.syneren.library.sources.cloud.base.RequestType
import ru.syneren.library.sources.cloud.base.defaultOnFailure
import ru.syneren.library.sources.cloud.base.extractResult
import ru.syneren.library.sources.cloud.parse.base.CloudParser
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.local.dao.PublisherUsersDao
import ru.syneren.library.sources.local.dao.UserAccountsDao
import ru.syneren.library.sources.local.dao.UsersDao

/**
 * The app's HTTP client: each path is joined to the base_url of the current configuration. GET
 * and DELETE send their parameters in the query string, POST and PUT form-encoded; a parameter
 * whose value is null is left out. The current user's token (as UsersDao.setCurrent stores it,
 * before the user's row is saved) goes as the parameter "auth_token",
 * the current publisher user's remember token as "remember_token". A server error with code 403
 * means a blocked user; other errors of a non-2xx answer are mapped by extractResult, and any
 * other answer goes to the parser.
 */
class AndroidCloudRequestsMaker(
        private val publisherUsersDao: PublisherUsersDao,
        authStateChangeObservable: AuthStateChangeObservable,
        usersDao: UsersDao,
        userAccountsDao: UserAccountsDao,
        socialLogouter: SocialLogouter,
        private val applicationConfigurationProvider: ApplicationConfigurationProvider,
        private val jsonWrappersBridge: JsonWrappersBridge,
        private val context: Context
) : CloudRequestsMaker(publisherUsersDao, authStateChangeObservable, usersDao, userAccountsDao, socialLogouter) {

    /**
     * Cookies go through the process-wide CookieHandler that App sets, when there is one.
     */
    private val client = OkHttpClient.Builder().cookieJar(object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            CookieHandler.getDefault()?.put(url.uri(), mapOf("Set-Cookie" to cookies.map { it.toString() }))
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> =
                CookieHandler.getDefault()?.get(url.uri(), emptyMap())?.values?.flatten()
                        ?.flatMap { header -> header.split(";").mapNotNull { Cookie.parse(url, it.trim()) } } ?: emptyList()
    }).build()

    @SuppressLint("HardwareIds")
    override val uuid: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    override fun <TResult> doMakeAndParse(parser: CloudParser<out TResult>, type: RequestType, path: String, vararg params: Pair<String, String?>): TResult {
        val sessionParams = listOf("auth_token" to SavedInfo.get(FN.APP_USER_TOKEN), "remember_token" to publisherUsersDao.current()?.rememberToken)
        val requestParams = (params.toList() + sessionParams).mapNotNull { (name, value) -> value?.let { name to it } }.toMap()
        val url = HttpUrl.get(applicationConfigurationProvider.current().baseUrl + path).newBuilder()
        val body = when (type) {
            RequestType.GET, RequestType.DELETE -> {
                requestParams.forEach { (name, value) -> url.addQueryParameter(name, value) }
                null
            }
            RequestType.POST, RequestType.PUT ->
                FormBody.Builder().apply { requestParams.forEach { (name, value) -> add(name, value) } }.build()
        }
        call(Request.Builder().url(url.build()).method(type.name, body).build())!!.use { response ->
            val input = response.body()?.string() ?: ""
            extractResult(input, jsonWrappersBridge) { failure ->
                if (failure.code == 403) throw UserBlockedException()
                if (!response.isSuccessful) defaultOnFailure(failure)
                jsonWrappersBridge.createJsonObjectWrapper()
            }
            if (!response.isSuccessful) throw RequestFailedException("code: ${response.code()}, message: $input")
            return parser.parse(input, requestParams)
        }
    }

    fun call(request: Request): Response? {
        try {
            return client.newCall(request).execute()
        } catch (e: UnknownHostException) {
            throw e.fix()
        }
    }
}

/**
 * Wraps this exception in FixedUnknownHostException, with the original passed as its argument.
 */
private fun UnknownHostException.fix() = FixedUnknownHostException(this)
