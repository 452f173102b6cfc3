/*
 * Turns optional JSON arrays bundled with the app into domain objects, all built in the
 * constructor as each property initializes. Single-object sections (publisher, publisher user,
 * issue) use an element only when their array has exactly one. Otherwise they stay null. List
 * sections map every element and become an empty list when the array is absent. Required keys are
 * read with !!, so a missing one makes construction throw.
 */
package ru.syneren.library.sources.resources.base

import ru.syneren.json.wrapper.JsonArrayWrapper
import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.library.entity.ApplicationSettings
import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.Magazine
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Publisher
import ru.syneren.library.entity.PublisherUser
import ru.syneren.library.sources.cloud.parse.ArticleMetaParser
import ru.syneren.library.sources.cloud.parse.IssueParser

class ApplicationResourcesProvider(
    publishersArray: JsonArrayWrapper?,
    magazinesArray: JsonArrayWrapper?,
    publisherUsersArray: JsonArrayWrapper?,
    productsArray: JsonArrayWrapper?,
    issuesArray: JsonArrayWrapper?,
    articlesMetaArray: JsonArrayWrapper?,
    issueParser: IssueParser,
    articleMetaParser: ArticleMetaParser,
    defaultSubscriptionDurationTitle: (Int, Long) -> String
) {

    /**
     * Settings always start with all three arguments null, and nothing from the JSON fills them.
     */
    val applicationSettings = ApplicationSettings(null, null, null)

    /**
     * singleOrNull gives null for an empty array or for one with two or more items, so publisher
     * is then null too.
     */
    private val publisherJson: JsonObjectWrapper? = publishersArray?.singleOrNull()?.asJsonObject

    val publisher: Publisher? = publisherJson?.let{ json ->
        Publisher(
            id = json["id_publisher"]!!.asLong,
            title = json["name_publisher"]!!.asString
        )
    }

    private val publisherUserJson: JsonObjectWrapper? = publisherUsersArray?.singleOrNull()?.asJsonObject

    /**
     * The user built here always has a null remember token and is the default one.
     */
    val publisherUser: PublisherUser? = publisherUserJson?.let { json ->
        PublisherUser(
            login = json["login_users"]!!.asString,
            publisherId = json["id_publisher"]!!.asLong,
            email = json["email_users"]!!.asString,
            roles = json["roles"]!!.asInt,
            rememberToken = null,
            isDefault = true
        )
    }

    val magazines: List<Magazine> = magazinesArray?.map { wrapper ->
        val json = wrapper.asJsonObject

        Magazine(
            id = json["id_magazine"]!!.asLong,
            publisherId = json["id_publisher"]!!.asLong,
            title = json["name_magazine"]!!.asString
        )
    } ?: emptyList()

    /**
     * Every product is typed as a subscription, whatever the JSON holds.
     */
    val products: List<Product> = productsArray?.map { wrapper ->
        val json = wrapper.asJsonObject

        Product(
            id = json["id_product"]!!.asString,
            title = json["title_product"]?.asString,
            type = Product.Type.SUBSCRIPTION,
            subscriptionDuration = Product.SubscriptionDuration(
                months = json["months_subscription"]!!.asInt,
                milliseconds = json["milliseconds_subscription"]?.asLong ?: 0
            ),
            isSubscriptionOpenAllIssues = json["open_all_issues_subscription"]!!.asBoolean,
            subscriptionIsPurchase = json["is_purchase_subscription"]!!.asBoolean,
            isSubscriptionLegacy = json["is_legacy_subscription"]!!.asBoolean,
            magazineId = json["id_magazine"]?.asLong,
            durationTitle = json["name_product"]?.asString
                ?: defaultSubscriptionDurationTitle(
                    json["months_subscription"]!!.asInt,
                    json["milliseconds_subscription"]?.asLong ?: 0
                )
        )
    } ?: emptyList()

    private val issueJson: JsonObjectWrapper? = issuesArray?.singleOrNull()?.asJsonObject
    /**
     * Parsed with an empty list and the flag true; only the issue part of the parser's result is
     * kept.
     */
    val issue: Issue? = issueJson?.let{ json -> issueParser.parse(json, emptyList(),true).issue
    }

    /**
     * Each element is parsed separately, in array order.
     */
    val articlesMeta: List<ArticleMeta> = articlesMetaArray?.map { wrapper ->
        val articleMetaJson = wrapper.asJsonObject
        articleMetaParser.parse(articleMetaJson)
    } ?: emptyList()
}
