/*
 * Wraps every cloud endpoint of the backend as a suspend function that hands a parser, an HTTP
 * method, a relative path and name-value pairs to CloudRequestsMaker.makeAndParse, returning
 * whatever that parser yields. Values are turned into strings here, and nullable inputs stay as
 * pairs whose second value is null. Several paths are chosen at call time from
 * applicationConfigurationProvider.current().isPublisherApplication, so the same method can reach
 * different endpoints under different configurations. The search, device and transaction calls
 * also derive some values here, from constants, from the request maker or from product data.
 */
package ru.syneren.library.sources.cloud.base

import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.entity.Banner
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.SearchResult
import ru.syneren.library.entity.Tag
import ru.syneren.library.entity.UserAccount
import ru.syneren.library.entity.aggregate.GetApplicationSettingsResponse
import ru.syneren.library.entity.aggregate.IssueSearchResults
import ru.syneren.library.entity.aggregate.IssueSizes
import ru.syneren.library.entity.aggregate.IssueWithPreviews
import ru.syneren.library.entity.aggregate.RegisterUserAccountResponse
import ru.syneren.library.entity.aggregate.SearchTips
import ru.syneren.library.entity.aggregate.TransactionInfo
import ru.syneren.library.entity.aggregate.UserWithAccounts
import ru.syneren.library.sources.cloud.parse.base.NapoleonTransaction
import ru.syneren.library.sources.cloud.parse.cloud.ActivatePromocodeParser
import ru.syneren.library.sources.cloud.parse.cloud.ArticlesMetaParser
import ru.syneren.library.sources.cloud.parse.cloud.BannersParser
import ru.syneren.library.sources.cloud.parse.cloud.DeviceIdParser
import ru.syneren.library.sources.cloud.parse.cloud.GetApplicationSettingsResponseParser
import ru.syneren.library.sources.cloud.parse.cloud.GetNapoleonTransactionsParser
import ru.syneren.library.sources.cloud.parse.cloud.GetTransactionTokenParser
import ru.syneren.library.sources.cloud.parse.cloud.IssueTagsParser
import ru.syneren.library.sources.cloud.parse.cloud.IssuesWithPreviewsParser
import ru.syneren.library.sources.cloud.parse.cloud.LoginUserParser
import ru.syneren.library.sources.cloud.parse.cloud.MigrateFromMd5ToSha256Parser
import ru.syneren.library.sources.cloud.parse.cloud.PaginateSearchParser
import ru.syneren.library.sources.cloud.parse.cloud.RegisterUserAccountResponseParser
import ru.syneren.library.sources.cloud.parse.cloud.SearchParser
import ru.syneren.library.sources.cloud.parse.cloud.SearchTipsParser
import ru.syneren.library.sources.cloud.parse.cloud.StubParser
import ru.syneren.library.sources.cloud.parse.cloud.UserWithAccountsParser
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.vendor.base.VendorTransaction

/**
 * All collaborators come through the constructor and the class keeps no state of its own. Some
 * parsers serve more than one call: userWithAccountsParser decodes both userWithAccounts and
 * logoutUserAccount, getApplicationSettingsResponseParser decodes both settings calls, and the
 * StubParser object is used by the three calls returning Unit (forgotPassword, resetPassword,
 * logoutUser).
 */
class Api(
    private val issuesWithPreviewsParser: IssuesWithPreviewsParser,
    private val articlesMetaParser: ArticlesMetaParser,
    private val issueTagsParser: IssueTagsParser,
    private val deviceIdParser: DeviceIdParser,
    private val bannersParser: BannersParser,
    private val getNapoleonTransactionsParser: GetNapoleonTransactionsParser,
    private val registerUserAccountResponseParser: RegisterUserAccountResponseParser,
    private val getTransactionTokenParser: GetTransactionTokenParser,
    private val migrateFromMd5ToSha256Parser: MigrateFromMd5ToSha256Parser,
    private val nitParser: NitParser,
    private val loginUserParser: LoginUserParser,
    private val userWithAccountsParser: UserWithAccountsParser,
    private val activatePromocodeParser: ActivatePromocodeParser,
    private val getApplicationSettingsResponseParser: GetApplicationSettingsResponseParser,
    private val searchTipsParser: SearchTipsParser,
    private val searchParser: SearchParser,
    private val paginateSearchParser: PaginateSearchParser,
    private val cloudRequestsMaker: CloudRequestsMaker,
    private val applicationConfigurationProvider: ApplicationConfigurationProvider
) {

    /**
     * A publisher application posts to "issues/index" and any other to "issues/index/mobile"; page
     * is fixed at 1 with amount_on_page 10000, so only that single page is requested.
     */
    suspend fun issuesWithPreviews(magazineId: Long): List<IssueWithPreviews> = cloudRequestsMaker.makeAndParse(
        issuesWithPreviewsParser,
        RequestType.POST,
        "issues/index${(if (applicationConfigurationProvider.current().isPublisherApplication) "" else "/mobile")}",
        "id_magazine" to magazineId.toString(),
        "page" to 1.toString(),
        "amount_on_page" to 10000.toString()
    )

    /**
     * A publisher application queries "filters/magazines", while any other queries
     * "filters/issues", both with the same id_magazine parameter.
     */
    suspend fun issueTags(magazineId: Long): List<Tag> = cloudRequestsMaker.makeAndParse(
        issueTagsParser,
        RequestType.GET,
        "filters/${(if (applicationConfigurationProvider.current().isPublisherApplication) "magazines" else "issues")}",
        "id_magazine" to magazineId.toString()
    )

    suspend fun articlesMeta(issueId: Long, magazineId: Long): List<ArticleMeta> =
        cloudRequestsMaker.makeAndParse(
            articlesMetaParser,
            RequestType.POST,
            "articles/index/getbyissue",
            "id_issue" to issueId.toString(),
            "id_magazine" to magazineId.toString()
        )

    /**
     * The promocode string is sent as given, with nothing trimmed or checked here, and the parser
     * turns the reply into a list of TransactionInfo.
     */
    suspend fun activatePromocode(promocode: String, magazineId: Long): List<TransactionInfo> =
        cloudRequestsMaker.makeAndParse(
            activatePromocodeParser,
            RequestType.POST,
            "transaction/promocodes/activationPromocodes",
            "promocode" to promocode,
            "id_magazine" to magazineId.toString()
        )

    /**
     * login and key may be null, in which case the email_users and password pairs carry null to
     * the request maker.
     */
    suspend fun publisherGetAppSettings(login: String?, key: String?): GetApplicationSettingsResponse =
        cloudRequestsMaker.makeAndParse(
            getApplicationSettingsResponseParser,
            RequestType.POST,
            "publisher-api/get-settings",
            "email_users" to login,
            "password" to key
        )

    /**
     * Unlike publisherGetAppSettings, this call sends no parameters but shares the same response
     * parser.
     */
    suspend fun getAppSettings(): GetApplicationSettingsResponse = cloudRequestsMaker.makeAndParse(
        getApplicationSettingsResponseParser,
        RequestType.POST,
        "application/settings"
    )

    suspend fun userWithAccounts(userId: Long): UserWithAccounts = cloudRequestsMaker.makeAndParse(
        userWithAccountsParser,
        RequestType.GET,
        "app-users/$userId"
    )

    /**
     * type is sent through its toString(), and accessToken is sent as access_token_user_account
     * alongside the login.
     */
    suspend fun loginUser(
        type: UserAccount.Type,
        login: String,
        accessToken: String
    ): RegisterUserAccountResponse = cloudRequestsMaker.makeAndParse(
        loginUserParser,
        RequestType.POST,
        "app-users/login",
        "type_app_user_account" to type.toString(),
        "login_user_account" to login,
        "access_token_user_account" to accessToken
    )

    suspend fun forgotPassword(email: String): Unit = cloudRequestsMaker.makeAndParse(
        StubParser,
        RequestType.POST,
        "app-users/forgot-password",
        "email" to email
    )

    /**
     * Uses DELETE on the account path and parses the reply with the same parser as
     * userWithAccounts, so it returns the user's state after the account is removed.
     */
    suspend fun logoutUserAccount(userId: Long, userAccountId: Long): UserWithAccounts =
        cloudRequestsMaker.makeAndParse(
            userWithAccountsParser,
            RequestType.DELETE,
            "app-users/$userId/accounts/$userAccountId"
        )

    /**
     * The three pairs that registerUser shares with loginUser carry the same names, but here login
     * may be null, and accountId defaults to null, giving an account_id pair with a null value.
     */
    suspend fun registerUser(
        type: UserAccount.Type,
        key: String,
        login: String?,
        firstName: String?,
        lastName: String?,
        picture: String?,
        accountId: Long? = null
    ): RegisterUserAccountResponse = cloudRequestsMaker.makeAndParse(
        registerUserAccountResponseParser,
        RequestType.POST,
        "app-users",
        "type_app_user_account" to type.toString(),
        "access_token_user_account" to key,
        "login_user_account" to login,
        "first_name" to firstName,
        "last_name" to lastName,
        "user_picture" to picture,
        "account_id" to accountId?.toString()
    )

    /**
     * The IDs are already strings and go straight into the path; accessToken is sent under the
     * name "password", and StubParser reduces the reply to Unit.
     */
    suspend fun resetPassword(
        userId: String,
        userAccountId: String,
        resetToken: String,
        accessToken: String
    ): Unit = cloudRequestsMaker.makeAndParse(
        StubParser,
        RequestType.POST,
        "app-users/$userId/accounts/$userAccountId",
        "reset_token" to resetToken,
        "password" to accessToken
    )

    /**
     * id_devices and id_users are always sent as 0. udid comes from cloudRequestsMaker.uuid.
     */
    suspend fun registerDevice(
        pushToken: String?
    ): Long = cloudRequestsMaker.makeAndParse(
        deviceIdParser,
        RequestType.GET,
        "devices/register",
        "id_devices" to 0.toString(),
        "id_users" to 0.toString(),
        "udid" to cloudRequestsMaker.uuid,
        "push_token" to pushToken
    )

    /**
     * Asks the downloadresources endpoint for the file named "nit.xml" of one issue, and nitParser
     * turns it into IssueSizes.
     */
    suspend fun issueNit(
        issueId: Long,
        magazineId: Long
    ): IssueSizes = cloudRequestsMaker.makeAndParse(
        nitParser,
        RequestType.GET,
        "issues/index/downloadresources",
        "id_issue" to issueId.toString(),
        "id_magazine" to magazineId.toString(),
        "namefile" to "nit.xml"
    )


    /**
     * A publisher application calls "gallery/index/getbanners" and any other calls
     * "gallery/index/getbannersmobile".
     */
    suspend fun banners(
        magazineId: Long
    ): List<Banner> = cloudRequestsMaker.makeAndParse(
        bannersParser,
        RequestType.GET,
        "gallery/index/${(if (applicationConfigurationProvider.current().isPublisherApplication) "getbanners" else "getbannersmobile")}",
        "id_magazine" to magazineId.toString()
    )

    /**
     * Posts with no parameters, and StubParser reduces the reply to Unit.
     */
    suspend fun logoutUser(userId: Long): Unit = cloudRequestsMaker.makeAndParse(
        StubParser,
        RequestType.POST,
        "app-users/$userId/logout"
    )

    /**
     * The path follows product.type: PURCHASE goes to "transaction/purchase/android" and
     * SUBSCRIPTION to "transaction/subscription/android". purchaseState is always "0". A null
     * orderId, subscriptionEndTime or price stays null; otherwise the value is converted to a
     * string. A non-blank orderId "GPA.1" is kept, while "" or "  " becomes "1".
     */
    suspend fun verifyVendorTransaction(
        vendorTransaction: VendorTransaction,
        subscriptionEndTime: Long?,
        product: Product,
        packageName: String,
        magazineId: Long
    ): String =
        cloudRequestsMaker.makeAndParse(
            getTransactionTokenParser,
            RequestType.POST,
            "transaction/${when (product.type) {
                Product.Type.PURCHASE -> "purchase/android"
                Product.Type.SUBSCRIPTION -> "subscription/android"
            }}",
            "id_magazine" to magazineId.toString(),
            "productId" to vendorTransaction.productId,
            // A blank order id is sent as "1"
            "orderId" to vendorTransaction.orderId?.let { if (it.isBlank()) "1" else vendorTransaction.orderId },
            "purchaseTime" to vendorTransaction.time.toString(),
            "subscriptionEndTime" to subscriptionEndTime?.let { subscriptionEndTime.toString() },
            "purchaseState" to 0.toString(),
            "purchaseToken" to vendorTransaction.token,
            "packageName" to packageName,
            "autoRenewing" to vendorTransaction.isAutoRenewing.toString(),
            "currencyCode" to product.currencyCode,
            "price" to product.price?.let { product.price.toString() }
        )

    /**
     * Sends no parameters and returns the list of NapoleonTransaction that
     * getNapoleonTransactionsParser builds.
     */
    suspend fun napoleonTransactions(): List<NapoleonTransaction> =
        cloudRequestsMaker.makeAndParse(
            getNapoleonTransactionsParser,
            RequestType.GET,
            "api/v2/transactions"
        )

    /**
     * Sends the login with both the old and the new key in one request, and returns Unit through
     * migrateFromMd5ToSha256Parser.
     */
    suspend fun migrateHash(
        email: String,
        oldKey: String,
        newKey: String
    ): Unit = cloudRequestsMaker.makeAndParse(
        migrateFromMd5ToSha256Parser,
        RequestType.POST,
        "app-users/password-migration",
        "login_user_account" to email,
        "old_access_token_user_account" to oldKey,
        "new_access_token_user_account" to newKey
    )

    /**
     * The path follows q and isAuthorized. A blank q, including whitespace only, goes to
     * "search/history-without-phrase" with a null phrase. q = "cat" goes to
     * "search/history-by-user" when authorized and to "search/history-with-phrase" when not,
     * sending phrase "cat".
     */
    suspend fun searchTips(q: String, isAuthorized: Boolean): SearchTips = cloudRequestsMaker.makeAndParse(
        searchTipsParser,
        RequestType.GET,
        "search/${
            when {
                !q.isBlank() -> when (isAuthorized) {
                    true -> "history-by-user"
                    false -> "history-with-phrase"
                }
                else -> "history-without-phrase"
            }
        }",
        "phrase" to if (q.isBlank()) null else q

    )

    /**
     * Fetches the first batch of results, up to IssueSearchResults.FIRST_PART_COUNT articles for
     * each issue, as a map keyed by Long. snippetSize sets highlight-fragment-size.
     */
    suspend fun search(q: String, snippetSize: Int): Map<Long, List<SearchResult>> = cloudRequestsMaker.makeAndParse(
        searchParser,
        RequestType.GET,
        "search/articles-by-issues",
        "query" to q,
        "articles-per-issue" to IssueSearchResults.FIRST_PART_COUNT.toString(),
        "highlight-fragment-size" to snippetSize.toString()
    )

    /**
     * Fetches a further slice for one issue, starting at offset and holding
     * IssueSearchResults.REST_PART_COUNT items, with the same query and snippet size as search.
     */
    suspend fun paginateSearch(
        q: String,
        issueId: Long,
        offset: Int,
        snippetSize: Int
    ): List<SearchResult> = cloudRequestsMaker.makeAndParse(
        paginateSearchParser,
        RequestType.GET,
        "search/articles",
        "query" to q,
        "issue" to issueId.toString(),
        "from" to offset.toString(),
        "size" to IssueSearchResults.REST_PART_COUNT.toString(),
        "highlight-fragment-size" to snippetSize.toString()
    )
}
