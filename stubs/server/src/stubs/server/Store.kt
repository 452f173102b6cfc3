// Stand-in for the publisher's server, which can't be had here: the data set it serves, read from
// stubs/server/data/store.json, and the state that requests change (users, tokens, transactions).
package stubs.server

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import java.io.File
import java.security.MessageDigest

class PublisherData(val id: Long, val name: String)

class SettingsData(
    val privacyTitle: String,
    val privacyText: String,
    val registrationEnabled: Boolean
)

class PublisherUserData(
    val login: String,
    val email: String,
    val password: String,
    val roles: Int
)

class MagazineData(val id: Long, val name: String)

class TagData(val id: Long, val magazineId: Long, val name: String)

/** type is "purchase" or "subscription"; an open_all_issues subscription is reported as "all". */
class ProductData(val id: String, val magazineId: Long, val type: String, val openAllIssues: Boolean)

class PromocodeData(val code: String, val magazineId: Long, val productIds: List<String>, val uses: Int)

class BannerData(
    val id: Long,
    val magazineId: Long,
    val link: String,
    val number: Int,
    val orientation: String,
    val blocked: Boolean,
    val created: String,
    val updated: String,
    val width: Int,
    val height: Int,
    val color: String
)

class ImageData(val id: Long, val orientation: String?, val width: Int, val height: Int, val color: String)

class PageData(val text: String, val color: String)

/** A file named by its path in the article or book: a solid PNG of the size and colour, or else the text's bytes. */
class FileData(val name: String, val width: Int?, val height: Int?, val color: String?, val text: String?)

/**
 * text is what search finds; body, when given, is the chapter's markup in the book, kept as given, in place
 * of text's paragraphs, and pictures are the files it names.
 */
class ChapterData(val title: String, val text: String, val body: String?, val pictures: List<FileData>?)

/**
 * An interactive issue's article has pages, and may have overlays (Folio overlay elements, put into its
 * Folio.xml) and the files they name; an epub issue's article has chapters.
 */
class ArticleData(
    val id: Long,
    val name: String,
    val text: String,
    val created: String,
    val updated: String,
    val pages: List<PageData>?,
    val overlays: List<String>?,
    val files: List<FileData>?,
    val chapters: List<ChapterData>?
)

class IssueData(
    val id: Long,
    val magazineId: Long,
    val name: String,
    val text: String,
    val type: String,
    val width: Int,
    val height: Int,
    val landscape: Boolean,
    val portrait: Boolean,
    val created: String,
    val updated: String,
    val published: String,
    val tagIds: List<Long>,
    val productId: String?,
    val special: Boolean,
    val publication: Boolean,
    val blocked: Boolean,
    val active: Boolean,
    val covers: List<ImageData>,
    val previews: List<ImageData>,
    val articles: List<ArticleData>
)

/** hash is the form the server holds the password in: "sha256" or "md5" (an account still to migrate). */
class AccountData(
    val id: Long,
    val type: String,
    val login: String?,
    val accountId: String?,
    val password: String?,
    val hash: String?,
    val confirmed: Boolean,
    val primary: Boolean
)

class UserData(
    val id: Long,
    val firstName: String?,
    val lastName: String?,
    val pictureColor: String?,
    val blocked: Boolean,
    val accounts: List<AccountData>
)

class StoreData(
    val publisher: PublisherData,
    val settings: SettingsData,
    val publisherUsers: List<PublisherUserData>,
    val magazines: List<MagazineData>,
    val tags: List<TagData>,
    val products: List<ProductData>,
    val promocodes: List<PromocodeData>,
    val banners: List<BannerData>,
    val issues: List<IssueData>,
    val users: List<UserData>
)

class Account(
    val id: Long,
    val userId: Long,
    val type: String,
    val login: String?,
    val accountId: String?,
    var key: String?,
    val confirmed: Boolean,
    val primary: Boolean,
    var resetToken: String? = null
)

class User(
    val id: Long,
    val firstName: String?,
    val lastName: String?,
    val pictureColor: String?,
    var blocked: Boolean,
    val accounts: MutableList<Account>,
    val tokens: MutableSet<String> = mutableSetOf(),
    val searches: MutableList<String> = mutableListOf()
)

class ServerTransaction(
    val token: String,
    val userId: Long?,
    val magazineId: Long,
    val type: String,
    val productIds: List<String>,
    val date: String,
    val purchaseToken: String? = null,
    /** The client's cookie session it was made in. */
    val cookieSession: String
)

/** The data set as loaded, plus everything requests change; a new Store starts from the file again. */
class Store(dataFile: File) {

    val data: StoreData = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()
        .fromJson(dataFile.readText(), StoreData::class.java)

    val users: MutableList<User> = data.users.mapTo(mutableListOf()) { user ->
        User(user.id, user.firstName, user.lastName, user.pictureColor, user.blocked, user.accounts.mapTo(mutableListOf()) {
            Account(it.id, user.id, it.type, it.login, it.accountId, it.password?.let { password -> digest(password, it.hash ?: "sha256") }, it.confirmed, it.primary)
        })
    }

    /** Publisher user login to its remember token. */
    val publisherTokens = mutableMapOf<String, String>()
    val transactions = mutableListOf<ServerTransaction>()
    val promocodeUses = data.promocodes.associateTo(mutableMapOf()) { it.code.lowercase() to it.uses }
    val devices = mutableMapOf<String, Long>()
    val pushTokens = mutableMapOf<Long, String?>()
    val searches = mutableListOf<String>()
    val paidProductIds = mutableSetOf<String>()

    var nextUserId = (users.maxOfOrNull { it.id } ?: 0) + 1
    var nextAccountId = (users.flatMap { it.accounts }.maxOfOrNull { it.id } ?: 0) + 1

    fun issue(id: Long) = data.issues.find { it.id == id }

    fun article(id: Long) = data.issues.flatMap { it.articles }.find { it.id == id }

    fun userByToken(token: String) = users.find { token in it.tokens }

    fun product(id: String) = data.products.find { it.id == id }

    companion object {
        /** Lower-case hex, as the app's AndroidPasswordsHashMaker writes its keys. */
        fun digest(text: String, algorithm: String): String = digest(text.toByteArray(), algorithm)

        fun digest(bytes: ByteArray, algorithm: String): String =
            MessageDigest.getInstance(if (algorithm == "md5") "MD5" else "SHA-256")
                .digest(bytes)
                .joinToString("") { "%02x".format(it) }
    }
}
