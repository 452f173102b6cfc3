// Stand-in for the publisher's server, which can't be had here: a small HTTP server on this machine
// that answers every path the app calls (the paths in the app's Api.kt, and the downloads) from its own
// data set, in the shapes the app's parsers read.
//
// Wire format:
// - GET and DELETE take their parameters in the query string, POST in a form body
//   (application/x-www-form-urlencoded); both are read for every request. A null parameter is not sent.
// - The reader's session goes as the parameter auth_token (the "auth_token" of login, register and
//   app-users/{id}), the publisher user's as remember_token (from publisher-api/get-settings). An unknown
//   token is an error only where the request acts on its owner: app-users/{id}/..., api/v2/transactions,
//   publisher-api/get-settings without login and password.
// - Each client also has an anonymous session, by the cookie "session" (set on an answer to a client with
//   none): promocodes and verified purchases made with no reader belong to it, and api/v2/transactions
//   without a reader lists them.
// - JSON answers are HTTP 200: {"success":true,"result":...} or
//   {"success":false,"error":{"code":N,"text":"..."}}. "User for token = ..." is a bad token,
//   "App user not found." a wrong login or password, code 403 a blocked user.
// - nit.xml, images and article files are the bare bytes; their failures are HTTP 403/404 with the
//   same error JSON.
// - Purchase verification answers unpaid until a test calls setPaid(productId).
package stubs.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ApiError(val code: Int, val text: String, val httpStatus: Int = 200) : Exception(text)

class PublisherServer(private val dataFile: File = File(DEFAULT_DATA_FILE)) {

    private class Answer(val status: Int, val type: String, val body: ByteArray)

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private lateinit var store: Store
    private lateinit var search: Search
    private lateinit var articleFiles: Map<Long, ByteArray>

    /** The port it listens on, which start(0) picks. */
    val port: Int get() = server!!.address.port

    /** Starts from the data file again, so state left by an earlier run is gone. */
    @Synchronized
    fun start(port: Int = DEFAULT_PORT) {
        check(server == null) { "already started" }
        store = Store(dataFile)
        search = Search(store)
        articleFiles = store.data.issues.flatMap { issue ->
            issue.articles.map { it.id to if (issue.type == EPUB) Files.epub(issue, it) else Files.articleZip(issue, it) }
        }.toMap()
        val threads = Executors.newCachedThreadPool()
        executor = threads
        // It listens only on the loopback address, so only clients on this machine can reach it.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { handle(it) }
            setExecutor(threads)
            start()
        }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** Makes the verification of this product's purchases pass (or fail again); nothing else sets it. */
    fun setPaid(productId: String, paid: Boolean = true) = synchronized(store) {
        if (paid) store.paidProductIds.add(productId) else store.paidProductIds.remove(productId)
    }

    fun setBlocked(userId: Long, blocked: Boolean = true) = synchronized(store) {
        store.users.first { it.id == userId }.blocked = blocked
    }

    /** The reset link forgot-password mailed (printed) for this e-mail, while its token holds. */
    fun resetLink(email: String): String? = synchronized(store) {
        emailAccount(email)?.let { resetLink(it) }
    }

    /** The link the mail holds: its query separated by "&amp;", as in the mail's HTML, which the app splits it by. */
    private fun resetLink(account: Account) = account.resetToken?.let {
        "http://localhost:$port/reset?id_app_user=${account.userId}&amp;id_app_user_account=${account.id}&amp;reset_token=$it"
    }

    private fun handle(exchange: HttpExchange) {
        val answer = try {
            val path = exchange.requestURI.path.trim('/')
            val params = params(exchange)
            val host = exchange.requestHeaders.getFirst("Host") ?: "localhost:$port"
            // the client's anonymous session, kept by cookie; a client with none gets a new one
            val cookieSession = exchange.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';') }.map { it.trim() }
                .firstOrNull { it.startsWith("$SESSION_COOKIE=") }?.substringAfter('=')
                ?: newToken().also { exchange.responseHeaders.add("Set-Cookie", "$SESSION_COOKIE=$it; Path=/") }
            synchronized(store) { route(exchange.requestMethod, path, params, host, cookieSession) }
        } catch (e: ApiError) {
            errorAnswer(e)
        } catch (e: Exception) {
            errorAnswer(ApiError(500, "${e.javaClass.simpleName}: ${e.message}"))
        }
        exchange.responseHeaders.add("Content-Type", answer.type)
        exchange.sendResponseHeaders(answer.status, if (answer.body.isEmpty()) -1 else answer.body.size.toLong())
        exchange.responseBody.use { it.write(answer.body) }
    }

    private fun params(exchange: HttpExchange): Map<String, String> {
        val result = linkedMapOf<String, String>()
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        listOfNotNull(exchange.requestURI.rawQuery, body).filter { it.isNotBlank() }.forEach { form ->
            form.split("&").filter { it.isNotEmpty() }.forEach {
                val name = URLDecoder.decode(it.substringBefore("="), "UTF-8")
                result[name] = URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }
        }
        return result
    }

    private fun route(method: String, path: String, p: Map<String, String>, host: String, cookieSession: String): Answer {
        // Any request with the session of a blocked reader is refused.
        session(p)?.let { if (it.blocked) throw blocked() }
        val user = Regex("app-users/(\\d+)(/.*)?").matchEntire(path)?.groupValues
        val preview = Regex("api/v2/issues/(\\d+)/previews/(\\d+)/resize/(\\d+)-auto").matchEntire(path)?.groupValues
        return when {
            method == "POST" && path == "issues/index" -> ok(issues(p, true))
            method == "POST" && path == "issues/index/mobile" -> ok(issues(p, false))
            method == "GET" && (path == "filters/magazines" || path == "filters/issues") -> ok(tags(p))
            method == "POST" && path == "articles/index/getbyissue" -> ok(articlesMeta(p))
            method == "POST" && path == "transaction/promocodes/activationPromocodes" -> ok(activatePromocode(p, cookieSession))
            method == "POST" && path == "publisher-api/get-settings" -> ok(publisherSettings(p, host))
            method == "POST" && path == "application/settings" -> ok(mapOf("settings" to settings(host)))
            method == "POST" && path == "app-users" -> ok(register(p))
            method == "POST" && path == "app-users/login" -> ok(login(p))
            method == "POST" && path == "app-users/forgot-password" -> ok(forgotPassword(p))
            method == "POST" && path == "app-users/password-migration" -> ok(migrateHash(p))
            user != null -> appUser(method, user[1].toLong(), user[2].trim('/'), p)
            method == "GET" && path == "devices/register" -> ok(registerDevice(p))
            method == "GET" && path == "issues/index/downloadresources" -> nit(p)
            method == "GET" && path == "gallery/index/getbanners" -> ok(banners(p, true))
            method == "GET" && path == "gallery/index/getbannersmobile" -> ok(banners(p, false))
            method == "GET" && path == "gallery/index/getimg" -> bannerImage(p)
            method == "POST" && path == "transaction/purchase/android" -> ok(verify(p, PURCHASE, cookieSession))
            method == "POST" && path == "transaction/subscription/android" -> ok(verify(p, SUBSCRIPTION, cookieSession))
            method == "GET" && path == "api/v2/transactions" -> ok(transactions(p, cookieSession))
            method == "GET" && path.startsWith("search/history-") -> ok(search.tips(path.substringAfter("search/"), p["phrase"], session(p)))
            method == "GET" && path == "search/articles-by-issues" -> ok(searchByIssues(p))
            method == "GET" && path == "search/articles" -> ok(paginateSearch(p))
            method == "GET" && preview != null -> previewImage(preview[1].toLong(), preview[2].toLong(), preview[3].toInt())
            method == "GET" && path == "issues/cover/getcover" -> coverImage(p)
            method == "POST" && path == "articles/files/download" -> download(p)
            method == "GET" && path == "privacy" -> Answer(200, "text/html; charset=utf-8", privacyPage().toByteArray())
            else -> throw ApiError(404, "Unknown path $method /$path", 404)
        }
    }

    private fun appUser(method: String, userId: Long, rest: String, p: Map<String, String>): Answer {
        val account = Regex("accounts/(\\d+)").matchEntire(rest)?.groupValues?.get(1)?.toLong()
        return when {
            method == "GET" && rest.isEmpty() -> ok(mapOf("app_user" to userJson(requireUser(p, userId), p["auth_token"]!!)))
            method == "GET" && rest == "picture" -> picture(userId)
            method == "POST" && rest == "logout" -> ok(logout(userId, p))
            method == "DELETE" && account != null -> ok(deleteAccount(userId, account, p))
            method == "POST" && account != null -> ok(resetPassword(userId, account, p))
            else -> throw ApiError(404, "Unknown path $method /app-users/$userId/$rest", 404)
        }
    }

    // Catalogue

    private fun magazine(p: Map<String, String>): MagazineData {
        val id = long(p, "id_magazine")
        return store.data.magazines.find { it.id == id } ?: throw ApiError(404, "Magazine $id not found")
    }

    private fun visible(issue: IssueData) = issue.publication && !issue.blocked && issue.active

    /** The publisher's path lists every issue of the magazine, the mobile one only those readers see. */
    private fun issues(p: Map<String, String>, all: Boolean): Map<String, Any> {
        val magazine = magazine(p)
        // Page numbers start at 1, and issues are ordered newest first. Page 2 with 20 a page
        // gives the 21st to 40th issues, and count is the total before paging.
        val page = int(p, "page", 1).coerceAtLeast(1)
        val amount = int(p, "amount_on_page", 20).coerceAtLeast(1)
        val issues = store.data.issues
            .filter { it.magazineId == magazine.id && (all || visible(it)) }
            .sortedByDescending { it.published }
        return mapOf(
            "issues" to issues.drop((page - 1) * amount).take(amount).map { issueJson(it) },
            "count" to issues.size
        )
    }

    private fun issueJson(issue: IssueData) = mapOf(
        "id_issue" to issue.id,
        "id_magazine" to issue.magazineId,
        "name_issue" to issue.name,
        "text_issue" to issue.text,
        "type_issue" to issue.type,
        "width" to issue.width,
        "height" to issue.height,
        "is_horizontal_orientation" to issue.landscape,
        "is_vertical_orientation" to issue.portrait,
        "date_creation" to issue.created,
        "date_update" to issue.updated,
        "date_publication" to issue.published,
        "filters" to issue.tagIds,
        "product_id" to (issue.productId ?: ""),
        "is_special" to issue.special,
        "is_publication" to issue.publication,
        "is_block" to issue.blocked,
        "is_active" to issue.active,
        "covers" to issue.covers.map {
            mapOf(
                "id_cover" to it.id,
                "id_issue" to issue.id,
                "id_magazine" to issue.magazineId,
                "width" to it.width,
                "height" to it.height,
                "is_horizontal" to (it.width > it.height)
            )
        },
        "previews" to issue.previews.map {
            mapOf("id_preview" to it.id, "id_issue" to issue.id, "type_preview" to "page", "orientation" to it.orientation)
        }
    )

    private fun tags(p: Map<String, String>): Map<String, Any> {
        val magazine = magazine(p)
        return mapOf("filters" to store.data.tags.filter { it.magazineId == magazine.id }.map {
            mapOf("id_filter" to it.id, "filter_name" to it.name)
        })
    }

    private fun issue(p: Map<String, String>, httpStatus: Int = 200): IssueData {
        val id = long(p, "id_issue")
        val issue = store.issue(id)
        if (issue == null || p["id_magazine"]?.let { it.toLongOrNull() != issue.magazineId } == true) {
            throw ApiError(404, "Issue $id not found", httpStatus)
        }
        return issue
    }

    private fun articlesMeta(p: Map<String, String>): Map<String, Any> {
        val issue = issue(p)
        return mapOf("articles" to issue.articles.mapIndexed { index, article ->
            val file = articleFiles.getValue(article.id)
            mapOf(
                "id_article" to article.id,
                "id_issue" to issue.id,
                "number_article" to index + 1,
                "name_article" to article.name,
                "text_article" to article.text,
                "date_create" to article.created,
                "date_update_file" to article.updated,
                "name_file" to Files.articleFileName(article),
                "size_file" to file.size,
                "md5" to Store.digest(file, "md5")
            )
        })
    }

    private fun nit(p: Map<String, String>): Answer {
        val issue = issue(p, 404)
        if (p["namefile"] != "nit.xml" || issue.type == EPUB) {
            throw ApiError(404, "Resource ${p["namefile"]} of issue ${issue.id} not found", 404)
        }
        return Answer(200, "text/xml; charset=utf-8", Files.nitXml(issue).toByteArray())
    }

    /** The publisher's path lists blocked banners too. */
    private fun banners(p: Map<String, String>, all: Boolean): Map<String, Any> {
        val magazine = magazine(p)
        return mapOf("banners" to store.data.banners.filter { it.magazineId == magazine.id && (all || !it.blocked) }.map {
            mapOf(
                "id_banner" to it.id,
                "id_magazine" to it.magazineId,
                "format_banner" to "png",
                "data_banner" to "gallery/index/getimg?id_banner=${it.id}&id_magazine=${it.magazineId}",
                "href_banner" to it.link,
                "place_banner" to "library",
                "type_banner" to "image",
                "number_banners" to it.number,
                "date_creation" to it.created,
                "date_update" to it.updated,
                "is_block" to it.blocked,
                "orientation_banner" to it.orientation
            )
        })
    }

    // Images and files

    private fun png(bytes: ByteArray) = Answer(200, "image/png", bytes)

    private fun bannerImage(p: Map<String, String>): Answer {
        val id = long(p, "id_banner", 404)
        val banner = store.data.banners.find { it.id == id && it.magazineId == long(p, "id_magazine", 404) }
            ?: throw ApiError(404, "Banner $id not found", 404)
        return png(Files.png(banner.width, banner.height, banner.color))
    }

    /** The preview at the asked width, its height kept in proportion. */
    private fun previewImage(issueId: Long, previewId: Long, width: Int): Answer {
        val preview = store.issue(issueId)?.previews?.find { it.id == previewId }
            ?: throw ApiError(404, "Preview $previewId of issue $issueId not found", 404)
        val w = width.coerceIn(1, 2048)
        // The height keeps the preview's proportions: a width of 300 for a 600×800 preview gives
        // 300×400.
        return png(Files.png(w, (w.toLong() * preview.height / preview.width).toInt(), preview.color))
    }

    private fun coverImage(p: Map<String, String>): Answer {
        val id = long(p, "id_cover", 404)
        val cover = issue(p, 404).covers.find { it.id == id } ?: throw ApiError(404, "Cover $id not found", 404)
        return png(Files.png(cover.width, cover.height, cover.color))
    }

    private fun picture(userId: Long): Answer {
        val color = store.users.find { it.id == userId }?.pictureColor
            ?: throw ApiError(404, "Picture of app user $userId not found", 404)
        return png(Files.png(200, 200, color))
    }

    /**
     * A paid issue's files need the token of a transaction that covers it: a purchase of its product,
     * or a subscription to its magazine.
     */
    private fun download(p: Map<String, String>): Answer {
        val issue = issue(p, 404)
        val articleId = long(p, "id_article", 404)
        val article = issue.articles.find { it.id == articleId } ?: throw ApiError(404, "Article $articleId not found", 404)
        if (issue.productId != null) {
            store.transactions.find { it.token == p["token"] && covers(it, issue) }
                ?: throw ApiError(402, "Issue ${issue.id} is not paid", 403)
        }
        return Answer(200, if (issue.type == EPUB) "application/epub+zip" else "application/zip", articleFiles.getValue(article.id))
    }

    private fun covers(transaction: ServerTransaction, issue: IssueData) =
        transaction.magazineId == issue.magazineId && (transaction.type != PURCHASE || issue.productId in transaction.productIds)

    // Settings and the publisher's users

    private fun settings(host: String) = mapOf(
        "menu" to listOf(mapOf("link_title" to store.data.settings.privacyTitle, "link" to "http://$host/privacy")),
        "app_user" to mapOf("is_enable_registration" to store.data.settings.registrationEnabled),
        "publisher" to mapOf("id_publisher" to store.data.publisher.id, "name_publisher" to store.data.publisher.name),
        "magazines" to store.data.magazines.map { mapOf("id_magazine" to it.id, "name_magazine" to it.name) }
    )

    private fun privacyPage() = "<html><head><title>${Files.escape(store.data.settings.privacyTitle)}</title></head><body>" +
            "<h1>${Files.escape(store.data.settings.privacyTitle)}</h1><p>${Files.escape(store.data.settings.privacyText)}</p></body></html>"

    /**
     * With login and password (the MD5 of the password) it signs the publisher's user in and gives a
     * new remember_token; without them it takes the remember_token the client sends.
     */
    private fun publisherSettings(p: Map<String, String>, host: String): Map<String, Any> {
        val login = p["email_users"]
        val publisherUser = if (login != null) {
            store.data.publisherUsers.find {
                (it.email.equals(login, true) || it.login == login) && Store.digest(it.password, "md5").equals(p["password"], true)
            } ?: throw ApiError(401, "App user not found.")
        } else {
            val token = p["remember_token"] ?: throw ApiError(400, "email_users and password, or remember_token, required")
            store.publisherTokens.entries.find { it.value == token }?.let { entry -> store.data.publisherUsers.find { it.login == entry.key } }
                ?: throw invalidToken(token)
        }
        // A new login replaces the publisher user's earlier remember_token, because tokens are
        // kept one per login. After that, only the newest token is found.
        val token = if (login != null) newToken().also { store.publisherTokens[publisherUser.login] = it } else p["remember_token"]!!
        return mapOf("settings" to settings(host) + mapOf(
            "login_users" to publisherUser.login,
            "email_users" to publisherUser.email,
            "roles" to publisherUser.roles,
            "remember_token" to token
        ))
    }

    // Readers

    private fun userJson(user: User, token: String) = mapOf(
        "id_app_user" to user.id,
        "first_name" to user.firstName,
        "last_name" to user.lastName,
        "user_picture" to user.pictureColor?.let { "app-users/${user.id}/picture" },
        "auth_token" to token,
        "app_user_accounts" to user.accounts.map {
            mapOf(
                "id_app_user_account" to it.id,
                "id_app_user" to user.id,
                "type_app_user_account" to it.type,
                "login_user_account" to it.login,
                "account_id" to it.accountId,
                "is_confirmed" to it.confirmed,
                "is_primary" to it.primary
            )
        }
    )

    /** The reader whose session comes with the request, if any; an unknown token counts as none. */
    private fun session(p: Map<String, String>): User? = p["auth_token"]?.let { store.userByToken(it) }

    /** The same, for the paths that act on the reader's own data: there an unknown token is an error. */
    private fun optionalUser(p: Map<String, String>): User? =
        p["auth_token"]?.let { store.userByToken(it) ?: throw invalidToken(it) }

    private fun requireUser(p: Map<String, String>, userId: Long): User {
        val user = optionalUser(p) ?: throw ApiError(401, "auth_token required")
        if (user.id != userId) throw ApiError(401, "auth_token is not of app user $userId")
        return user
    }

    private fun emailAccount(email: String) =
        store.users.flatMap { it.accounts }.find { it.type == EMAIL && it.login.equals(email, true) }

    private fun userOf(account: Account) = store.users.first { it.id == account.userId }

    private fun checkEmail(login: String?) {
        if (login == null || !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(login)) {
            throw ApiError(422, "The login user account must be a valid email address")
        }
    }

    private fun signIn(user: User): Map<String, Any> {
        if (user.blocked) throw blocked()
        val token = newToken()
        user.tokens.add(token)
        return mapOf("app_user" to userJson(user, token))
    }

    /** An e-mail account checks the key the app sends; a social account takes its network's token as is. */
    private fun login(p: Map<String, String>): Map<String, Any> {
        val type = required(p, "type_app_user_account")
        val login = required(p, "login_user_account")
        val key = required(p, "access_token_user_account")
        if (type == EMAIL) checkEmail(login)
        val account = store.users.flatMap { it.accounts }.find {
            it.type == type && (it.login.equals(login, true) || (type != EMAIL && it.accountId == login))
        }
        if (account == null || (type == EMAIL && account.key != key)) throw ApiError(404, "App user not found.")
        return signIn(userOf(account))
    }

    /**
     * An e-mail account is new, for the signed-in reader or a new one. A social account signs its
     * reader in when it is known, else it joins the signed-in reader or a new one.
     */
    private fun register(p: Map<String, String>): Map<String, Any> {
        val type = required(p, "type_app_user_account")
        val key = required(p, "access_token_user_account")
        val login = p["login_user_account"]
        val accountId = if (type == EMAIL) null else required(p, "account_id")
        if (type == EMAIL) {
            if (!store.data.settings.registrationEnabled) throw ApiError(400, "Registration is disabled")
            checkEmail(login)
            if (emailAccount(login!!) != null) throw ApiError(409, "The login user account has already been taken")
        } else {
            store.users.flatMap { it.accounts }.find { it.type == type && it.accountId == accountId }?.let {
                return signIn(userOf(it))
            }
        }
        val user = session(p) ?: User(
            store.nextUserId++,
            p["first_name"],
            p["last_name"],
            p["user_picture"]?.let { NEW_PICTURE_COLOR },
            false,
            mutableListOf()
        ).also { store.users.add(it) }
        user.accounts.add(Account(
            store.nextAccountId++,
            user.id,
            type,
            login,
            accountId,
            if (type == EMAIL) key else null,
            confirmed = type != EMAIL,
            primary = user.accounts.isEmpty()
        ))
        return signIn(user)
    }

    private fun forgotPassword(p: Map<String, String>): Map<String, Any> {
        val email = required(p, "email")
        val account = emailAccount(email) ?: throw ApiError(404, "App user not found.")
        account.resetToken = newToken()
        println("PublisherServer: reset link for $email: ${resetLink(account)}")
        return mapOf("email" to email)
    }

    /** The new key comes as "password", with the token forgot-password made. */
    private fun resetPassword(userId: Long, accountId: Long, p: Map<String, String>): Map<String, Any> {
        val account = store.users.find { it.id == userId }?.accounts?.find { it.id == accountId }
            ?: throw ApiError(404, "Account $accountId of app user $userId not found")
        if (account.resetToken == null || account.resetToken != p["reset_token"]) throw ApiError(400, "Invalid reset token")
        account.key = required(p, "password")
        account.resetToken = null
        return mapOf("id_app_user_account" to account.id)
    }

    private fun logout(userId: Long, p: Map<String, String>): Map<String, Any> {
        requireUser(p, userId).tokens.remove(p["auth_token"])
        return mapOf("id_app_user" to userId)
    }

    private fun deleteAccount(userId: Long, accountId: Long, p: Map<String, String>): Map<String, Any> {
        val user = requireUser(p, userId)
        val account = user.accounts.find { it.id == accountId } ?: throw ApiError(404, "Account $accountId of app user $userId not found")
        if (user.accounts.size == 1) throw ApiError(400, "The last account of an app user can't be removed")
        user.accounts.remove(account)
        return mapOf("app_user" to userJson(user, p["auth_token"]!!))
    }

    /** Replaces the key held in the old hash by the new one; a key already migrated passes too. */
    private fun migrateHash(p: Map<String, String>): Map<String, Any> {
        val account = emailAccount(required(p, "login_user_account"))
        val newKey = required(p, "new_access_token_user_account")
        if (account == null || (account.key != p["old_access_token_user_account"] && account.key != newKey)) {
            throw ApiError(404, "App user not found.")
        }
        account.key = newKey
        return mapOf("id_app_user_account" to account.id)
    }

    private fun registerDevice(p: Map<String, String>): Map<String, Any> {
        // Device ids are given out as 1, 2, 3… in the order udids first register. A udid that is
        // already known keeps its id and only gets its push token replaced.
        val id = store.devices.getOrPut(required(p, "udid")) { store.devices.size + 1L }
        store.pushTokens[id] = p["push_token"]
        return mapOf("devices" to id)
    }

    // Transactions

    private fun now(): String = SimpleDateFormat(DATE_FORMAT, Locale.US).format(Date())

    private fun receipt(transaction: ServerTransaction) = mapOf(
        "token" to transaction.token,
        "transactionReceipt" to mapOf(
            "id_magazine" to transaction.magazineId,
            "type_transaction" to transaction.type,
            "product_id" to transaction.productIds,
            "date_transaction" to transaction.date
        )
    )

    private fun transactionType(product: ProductData) = if (product.type == SUBSCRIPTION && product.openAllIssues) ALL else product.type

    private fun activatePromocode(p: Map<String, String>, cookieSession: String): Map<String, Any> {
        val code = required(p, "promocode").trim().lowercase()
        val promocode = store.data.promocodes.find { it.code.lowercase() == code } ?: throw ApiError(404, "Promocode not found")
        if (promocode.magazineId != long(p, "id_magazine")) throw ApiError(400, "Promocode is not for this magazine")
        if (store.promocodeUses.getValue(code) <= 0) throw ApiError(409, "Promocode has been used up")
        store.promocodeUses[code] = store.promocodeUses.getValue(code) - 1
        val product = store.product(promocode.productIds.first()) ?: throw ApiError(500, "Product ${promocode.productIds.first()} not found")
        val transaction = ServerTransaction(newToken(), session(p)?.id, promocode.magazineId, transactionType(product), promocode.productIds, now(), cookieSession = cookieSession)
        store.transactions.add(transaction)
        return receipt(transaction)
    }

    /** Unpaid, as billing answers, unless a test set the product paid; one purchase token gives one transaction. */
    private fun verify(p: Map<String, String>, type: String, cookieSession: String): Map<String, Any> {
        val productId = required(p, "productId")
        val purchaseToken = required(p, "purchaseToken")
        val product = store.product(productId) ?: throw ApiError(404, "Product $productId not found")
        if (product.type != type) throw ApiError(400, "Product $productId is not a $type")
        if (productId !in store.paidProductIds) throw ApiError(402, "Purchase of $productId is not paid")
        // When a purchase token has been seen before, the first transaction is returned again,
        // even if the product or the session now differs.
        val transaction = store.transactions.find { it.purchaseToken == purchaseToken }
            ?: ServerTransaction(newToken(), session(p)?.id, p["id_magazine"]?.toLongOrNull() ?: product.magazineId,
                transactionType(product), listOf(productId), now(), purchaseToken, cookieSession).also { store.transactions.add(it) }
        return mapOf("token" to transaction.token)
    }

    /** The signed-in reader's transactions; without one, those made with no reader in the cookie session. */
    private fun transactions(p: Map<String, String>, cookieSession: String): List<Any> {
        val user = optionalUser(p)
        return store.transactions.filter { if (user != null) it.userId == user.id else it.userId == null && it.cookieSession == cookieSession }.map { receipt(it) }
    }

    // Search

    private fun hitJson(hit: Hit) = mapOf(
        "id_article" to hit.unit.article.id,
        "id_issue" to hit.unit.issue.id,
        "highlight" to hit.highlight,
        "percent" to if (hit.unit.text.isEmpty()) 0 else 100 * hit.position / hit.unit.text.length,
        "content_opf_href" to hit.unit.href
    )

    private fun searchByIssues(p: Map<String, String>): Map<String, Any> {
        val query = required(p, "query")
        search.record(query, session(p))
        val perIssue = int(p, "articles-per-issue", 3)
        return mapOf("issues" to search.hits(query, int(p, "highlight-fragment-size", DEFAULT_FRAGMENT))
            .groupBy { it.unit.issue.id }
            .map { (issueId, hits) -> mapOf("id_issue" to issueId, "total" to hits.size, "articles" to hits.take(perIssue).map { hitJson(it) }) })
    }

    private fun paginateSearch(p: Map<String, String>): Map<String, Any> {
        val hits = search.hits(required(p, "query"), int(p, "highlight-fragment-size", DEFAULT_FRAGMENT), long(p, "issue"))
        // from below 0 counts as 0. With 25 hits, from 20 and size 10, the page holds the last 5
        // hits.
        return mapOf("total" to hits.size, "articles" to hits.drop(int(p, "from", 0).coerceAtLeast(0)).take(int(p, "size", 10)).map { hitJson(it) })
    }

    // Helpers

    private fun ok(result: Any) = Answer(200, JSON, gson.toJson(mapOf("success" to true, "result" to result)).toByteArray())

    private fun errorAnswer(error: ApiError) = Answer(error.httpStatus, JSON,
        gson.toJson(mapOf("success" to false, "error" to mapOf("code" to error.code, "text" to error.text))).toByteArray())

    private fun invalidToken(token: String) = ApiError(401, "User for token = $token not found")

    private fun blocked() = ApiError(403, "App user is blocked.")

    private fun newToken() = UUID.randomUUID().toString().replace("-", "")

    private fun required(p: Map<String, String>, name: String, httpStatus: Int = 200): String =
        p[name]?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "Parameter $name required", httpStatus)

    private fun long(p: Map<String, String>, name: String, httpStatus: Int = 200): Long =
        required(p, name, httpStatus).toLongOrNull() ?: throw ApiError(400, "Parameter $name must be a number", httpStatus)

    private fun int(p: Map<String, String>, name: String, default: Int): Int =
        p[name]?.let { it.toIntOrNull() ?: throw ApiError(400, "Parameter $name must be a number") } ?: default

    companion object {
        const val DEFAULT_PORT = 8089
        const val DEFAULT_DATA_FILE = "stubs/server/data/store.json"
        private const val SESSION_COOKIE = "session"
        private const val JSON = "application/json; charset=utf-8"
        private const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
        private const val DEFAULT_FRAGMENT = 150
        private const val EMAIL = "email"
        private const val EPUB = "epub"
        private const val PURCHASE = "purchase"
        private const val SUBSCRIPTION = "subscription"
        private const val ALL = "all"
        private const val NEW_PICTURE_COLOR = "#7e57c2"

        /** Starts on the port given (8089 by default) with the data file given (by default relative to the worktree). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = PublisherServer(File(args.getOrNull(1) ?: DEFAULT_DATA_FILE))
            server.start(args.getOrNull(0)?.toInt() ?: DEFAULT_PORT)
            println("PublisherServer: listening on http://localhost:${server.port}/")
        }
    }
}
