/*
 * Carries out a parsed media link according to its action. An auth link either logs in with a
 * decoded login and key or opens the auth screen. An open link shows an issue or the library. A
 * multiple link decodes and parses nested urls and runs them in order or all together. Each branch
 * returns a Deferred started in GlobalScope, on workContext for login and on uiContext for
 * navigation. Nested links go back through handleAsync, so a multiple link may hold further
 * multiple links.
 */
package ru.syneren.library.links

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import ru.syneren.interactive.IssuesOpener
import ru.syneren.library.ApplicationNavigator
import ru.syneren.library.entity.MediaLink
import ru.syneren.library.entity.aggregate.UserWithAccounts
import ru.syneren.library.sources.cloud.LoginUserUseCase
import ru.syneren.log.KLogging
import kotlin.coroutines.CoroutineContext

class MediaLinksHandler(
    private val loginUserUseCase: LoginUserUseCase,
    private val applicationNavigator: ApplicationNavigator,
    private val issuesOpener: IssuesOpener,
    private val mediaLinksParser: MediaLinksParser,
    private val urlDecoder: UrlDecoder,
    private val workContext: CoroutineContext,
    private val uiContext: CoroutineContext
) {

    /**
     * Suspends until the chosen branch finishes and returns its result; an exception thrown inside
     * the branch is rethrown here.
     */
    suspend fun handle(mediaLink: MediaLink) = handleAsync(mediaLink)
        .await()

    private fun handleAsync(mediaLink: MediaLink): Deferred<Any> {
        return when (mediaLink.action) {
            MediaLink.Action.AUTH -> {
                // The login parameter is required, and its absence throws from !! before any
                // coroutine starts; a missing key selects the navigation branch in auth.
                val login = urlDecoder.decode(mediaLink.parameters["login"]!!)
                val authKey = mediaLink.parameters["key"]?.let { urlDecoder.decode(it) }
                auth(login, authKey)
            }
            MediaLink.Action.OPEN -> {
                // The name is read without decoding and must match an enum constant exactly, or
                // valueOf throws IllegalArgumentException.
                val name = MediaLink.ScreenName.valueOf(mediaLink.parameters["name"]!!)
                val params = mediaLink.parameters.asSequence()
                    .map { it.key to urlDecoder.decode(it.value) }
                    .toMap()
                open(name, params)
            }
            MediaLink.Action.MULTIPLE -> {
                val order = MediaLink.Order.valueOf(mediaLink.parameters["order"]!!)
                // The nested urls are read as url0 up to url(count-1), so count=2 reads url0 and
                // url1, and count=0 gives an empty list; a missing index or a non-numeric count
                // throws.
                val count = mediaLink.parameters["count"]!!.toInt()
                val urls = (0 until count).map {
                    mediaLink.parameters["url$it"]!!
                }
                multiple(order, urls)
            }
        }
    }

    private fun auth(login: String, authKey: String?): Deferred<Deferred<UserWithAccounts>> {
        return if (authKey != null) {
            // The outer Deferred completes with the Deferred that execute returns, so awaiting it
            // does not wait for the login to finish.
            return GlobalScope.async(workContext + SupervisorJob()) {
                loginUserUseCase.execute(LoginUserUseCase.Params(
                    login = login,
                    key = authKey,
                    needEncode = false
                ), this)
            }
        } else {
            return GlobalScope.async(uiContext) {
                // Waits 500 ms, shows the auth screen for the login, and then fails on purpose;
                // inside a CONSEQUENT chain this failure stops the links after it.
                delay(500)
                applicationNavigator.toAuth(login)
                throw IllegalArgumentException("consequent should not execute next actions")
            }
        }
    }

    private fun open(name: MediaLink.ScreenName, parameters: Map<String, String>) =
        GlobalScope.async(uiContext) {
            when (name) {
                MediaLink.ScreenName.ISSUE -> {
                    // Absent or unparsable numbers become null, and the two flags are true only
                    // for the text "true" in any case, defaulting to false.
                    val issueId = parameters["issueId"]?.toLongOrNull()
                    val title = parameters["title"]
                    val articleId = parameters["articleId"]?.toLongOrNull()
                    val chapterHref = parameters["chapterHref"]
                    val highlightText = parameters["highlightText"]
                    val progress = parameters["progress"]?.toDoubleOrNull()
                    val productId = parameters["productId"]
                    val canBuy = parameters["canBuy"]?.toBoolean() ?: false
                    val canStartDownload = parameters["canStartDownload"]?.toBoolean() ?: false

                    issuesOpener.open(issueId, title, articleId, chapterHref, highlightText, progress,
                        productId, canBuy, canStartDownload)
                }

                MediaLink.ScreenName.LIBRARY -> {
                    val magazineProductId = parameters["magazineProductId"]
                    applicationNavigator.toLibrary(false, magazineProductId)
                }

                else -> Unit
            }
        }

    private fun multiple(order: MediaLink.Order, urls: List<String>) = GlobalScope.async(uiContext) {
        when (order) {
            // Each link is awaited before the next is parsed, which keeps the order; the first
            // failure leaves the map and fails the whole Deferred.
            MediaLink.Order.CONSEQUENT -> urls.map {
                val url = urlDecoder.decode(it)
                val link = mediaLinksParser.fromString(url)
                handleAsync(link).await()
            }
            // The first map is eager, so every link starts before any is awaited; a failure is
            // only logged, and the others still complete.
            MediaLink.Order.UNSPECIFIED -> urls
                .map {
                    handleAsync(mediaLinksParser.fromString(urlDecoder.decode(it)))
                }
                .map {
                    try {
                        it.await()
                    } catch (e: Exception) {
                        logger.error(e)
                    }
                }
        }
    }

    /**
     * Supplies the logger used by the UNSPECIFIED branch.
     */
    companion object : KLogging()
}
