/*
 * Copies content from an older SQLite database file into the current database: magazines,
 * publishers, issues, covers, article metadata, banners, products, transactions, users and
 * accounts. migrateFromActiveAndroid opens the old file and first adds any missing columns with
 * migrateIfFieldNotExists, which checks each column through isFieldExist. It then reads each old
 * table into row objects and turns the rows into current entities. Rows that lack a required field
 * are dropped. Along the way it moves stored issue and article folders from the cache dir into the
 * files dir. Only at the end is each list written with saveToActual, so nothing reaches actualDb
 * until every table has been read and converted.
 */
package ru.syneren.library.android.sources.local.db.library.activeAndroid

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Xml
import java.io.File
import java.io.FileInputStream
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import ru.syneren.interactive.bounds.ViewSize
import ru.syneren.library.TimeManager
import ru.syneren.library.android.sources.local.dao.base.insertOrUpdate
import ru.syneren.library.android.sources.local.db.library.tables.ArticleStorageStatesTable
import ru.syneren.library.android.sources.local.db.library.tables.ArticlesMetaTable
import ru.syneren.library.android.sources.local.db.library.tables.BannersTable
import ru.syneren.library.android.sources.local.db.library.tables.IssueStorageStatesTable
import ru.syneren.library.android.sources.local.db.library.tables.IssuesTable
import ru.syneren.library.android.sources.local.db.library.tables.MagazinesTable
import ru.syneren.library.android.sources.local.db.library.tables.ProductsTable
import ru.syneren.library.android.sources.local.db.library.tables.PublisherUsersTable
import ru.syneren.library.android.sources.local.db.library.tables.PublishersTable
import ru.syneren.library.android.sources.local.db.library.tables.TransactionsTable
import ru.syneren.library.android.sources.local.db.library.tables.UserAccountsTable
import ru.syneren.library.android.sources.local.db.library.tables.UsersTable
import ru.syneren.library.entity.ArticleMeta
import ru.syneren.library.entity.ArticleStorageState
import ru.syneren.library.entity.Banner
import ru.syneren.library.entity.Issue
import ru.syneren.library.entity.IssueStorageState
import ru.syneren.library.entity.Magazine
import ru.syneren.library.entity.Orientation
import ru.syneren.library.entity.Product
import ru.syneren.library.entity.Publisher
import ru.syneren.library.entity.PublisherUser
import ru.syneren.library.entity.Transaction
import ru.syneren.library.entity.User
import ru.syneren.library.entity.UserAccount
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider
import ru.syneren.log.LogCollector
import ru.syneren.log.logFor
import ru.syneren.napint.common.ConcreteOrientation
import ru.syneren.napint.common.resources.ResourceLocation
import ru.syneren.napint.parser.folio.FolioParser

fun migrateFromActiveAndroid(
        databasesDir: File,
        cacheDir: File,
        filesDir: File,
        packageName: String,
        actualDb: SQLiteDatabase?,
        applicationResourcesProvider: ApplicationResourcesProvider,
        timeManager: TimeManager
) {
    val logCollector = logFor(::migrateFromActiveAndroid)

    // The old database file is "<packageName>.db" inside databasesDir. For example, the package
    // a.b gives databasesDir/a.b.db.
    val dbFile = File(databasesDir, "$packageName.db")

    try {
        // Flags 0 means OPEN_READWRITE without CREATE_IF_NECESSARY, so a missing file throws an
        // SQLiteException, which the outer catch logs. The ALTER statements below need write
        // access. The use block closes the old database after the last save.
        SQLiteDatabase.openDatabase(dbFile.absolutePath, null, 0).use { db ->

            fun <T> saveToActual(
                    tableName: String,
                    items: List<T>,
                    itemData: T.() -> Array<out Pair<String, Any?>>
            ) {
                // A null actualDb turns every save into a no-op, but the reads, the conversions
                // and the folder moves and deletes above still run.
                if (actualDb == null) return

                // Each item is written on its own, so one failing row is logged and skipped and
                // the rest of the list is still saved.
                items.forEach { item ->
                    try {
                        actualDb.insertOrUpdate(tableName, *item.itemData())
                    } catch (e: Exception) {
                        logCollector.error(e)
                    }
                }
            }

            // Reads every row of tableName through the given Anko row parser. Any failure, such as
            // a missing table, is logged and yields an empty list, so later steps simply migrate
            // nothing for that table.
            fun <T : Any> extract(
                    tableName: String,
                    parser: MapRowParser<T>
            ) = try {
                db.select(tableName).parseList(parser)
            } catch (e: Exception) {
                logCollector.error(e)
                emptyList<T>()
            }

            // Errors from a column check or an ALTER are logged and swallowed, so one failed
            // column does not stop the other columns or the data migration.
            fun migrateNewField(tableName: String, fieldName: String, migrationTable: String) = try {
                migrateIfFieldNotExists(db, tableName, fieldName, migrationTable, logCollector)
            } catch (e: Exception) {
                logCollector.error(e)
            }

            // The columns are added before any extract call, so rows read later carry these keys:
            // NULL in rows that never had the column, with fields such as issue.MagazineModel20
            // and issue.issueType then read as unset.
            migrateNewField(
                    "IssueModel",
                    "MagazineModel20",
                    "ALTER TABLE IssueModel ADD COLUMN MagazineModel20 INTEGER REFERENCES MagazineModelNew(Id);"
            )

            migrateNewField(
                    "BannerModel",
                    "MagazineModel",
                    "ALTER TABLE BannerModel ADD COLUMN MagazineModel INTEGER REFERENCES MagazineModel(Id);"
            )

            migrateNewField(
                    "BannerModel",
                    "MagazineModel20",
                    "ALTER TABLE BannerModel ADD COLUMN MagazineModel20 INTEGER REFERENCES MagazineModelNew(Id);"
            )

            migrateNewField(
                    "PurchaseModel",
                    "source",
                    "ALTER TABLE PurchaseModel ADD COLUMN source TEXT;"
            )

            migrateNewField(
                    "IssueModel",
                    "issueType",
                    "ALTER TABLE IssueModel ADD COLUMN issueType TEXT;"
            )

            migrateNewField(
                    "OverlayModel",
                    "useTransparentBackground",
                    "ALTER TABLE OverlayModel ADD COLUMN useTransparentBackground INTEGER;"
            )

            migrateNewField(
                    "IssueModel",
                    "previewIdsString",
                    "ALTER TABLE IssueModel ADD COLUMN previewIdsString TEXT;"
            )

            // Issue rows are read once and reused for covers, magazine links, storage states,
            // issues, article metas and products.
            val issues = extract("IssueModel", ActiveAndroidIssue.parser)

            // Maps each issue row Id to its string issueId. Covers and article metas refer to
            // issues by row Id and are resolved to string ids through this map.
            val issuesIdsToStringIds = issues.associate { it.Id to it.issueId }

            val magazines20 = extract("MagazineModelNew", ActiveAndroidMagazine20.parser)

            // Only the keys (magazine string ids from resources) are used, to skip magazines that
            // resources already provide.
            val magazines6 = (applicationResourcesProvider.magazines).associateBy { it.id }

            val magazines6StringIds = magazines6.keys

            val migratedMagazines = magazines20.mapNotNull { mag ->
                val id = mag.magazineId
                val publisherId = mag.publisherId
                val name = mag.magazineName

                val containsInResources = magazines6StringIds.contains(id)

                // A magazine is migrated only when its id, publisher id and name are all present
                // and resources do not already define that id.
                if (id != null && publisherId != null && name != null && !containsInResources) {
                    Magazine(
                            id = id,
                            publisherId = publisherId,
                            title = name
                    )
                } else {
                    null
                }
            }

            val currentPublisher = applicationResourcesProvider.publisher

            // only the publisher that matches the current one is migrated
            val migratedPublishers = magazines20.mapNotNull { item ->
                val publisherId = item.publisherId
                val publisherName = item.publisherName

                // When resources have no publisher, the left side is null while publisherId below
                // must be non-null, so no publisher is migrated. Each matching magazine row yields
                // its own Publisher, so a publisher with three magazines gives three equal
                // entries.
                val isOtherPublisher = (currentPublisher?.id != item.publisherId)

                if (publisherId != null && publisherName != null && !isOtherPublisher) {

                    Publisher(
                            id = publisherId,
                            title = publisherName
                    )
                } else {
                    null
                }
            }

            val currentPublisherUser = applicationResourcesProvider.publisherUser

            // only the user that matches the current publisher user is migrated
            val migratedPublisherUsers = magazines20.mapNotNull { item ->
                val login = item.userLogin
                val publisherId = item.publisherId
                val email = item.userEmail
                val roles = item.roles

                // As with publishers, a null current publisher user means nothing matches. Every
                // matching magazine row produces its own entry.
                val isOtherUser = (currentPublisherUser?.login != item.userLogin)

                if (login != null && publisherId != null && email != null && roles != null && !isOtherUser) {
                    // roles is converted with toInt, so a value outside the Int range wraps rather
                    // than failing.
                    PublisherUser(
                            login = login,
                            roles = roles.toInt(),
                            email = email,
                            publisherId = publisherId,
                            rememberToken = null,
                            isDefault = false
                    )
                } else {
                    null
                }
            }

            // Maps each old magazine row Id to its magazine string id. The value is null when that
            // row has no magazineId.
            val magazines20Ids = magazines20.associate { it.Id to it.magazineId }

            // Links each issue string id to a magazine string id through the issue's
            // MagazineModel20 row reference. Issues with no resolvable magazine get no entry. If
            // two issue rows share an issueId, toMap keeps the later one.
            val magazineStringIdsToMagazineIds = issues.mapNotNull { issue ->
                val magazine20Id = magazines20Ids[issue.MagazineModel20]

                magazine20Id?.let { issue.issueId to it }
            }.toMap()

            val covers = extract("IssueCoverModel", ActiveAndroidCover.parser)

            // Null when resources list no magazines. In that case covers, issues and banners
            // without their own magazine link are dropped.
            val defaultMagazineId = applicationResourcesProvider.magazines.firstOrNull()?.id

            // Two lookups resolve a cover's magazine: cover.IssueModel 5 → issue "abc" → magazine
            // "m1". If the second step fails, the default magazine is used.
            val issueCovers = covers.mapNotNull { cover ->
                val stringId = issuesIdsToStringIds[cover.IssueModel]
                val magazineStringId = magazineStringIdsToMagazineIds[stringId]
                val actualMagazineId = magazineStringId ?: defaultMagazineId

                val coverId = cover.coverId
                val w = cover.w
                val h = cover.h
                val isHor = cover.isHor

                // A cover is kept only when its id, size and issue are known and some magazine id,
                // resolved or default, exists. isHor is passed through without a null check.
                if (coverId != null && w != null && h != null && stringId != null && actualMagazineId != null) {
                    Issue.Cover(
                            id = coverId,
                            issueId = stringId,
                            magazineId = actualMagazineId,
                            width = w.toInt(),
                            height = h.toInt(),
                            isLand = isHor
                    )
                } else {
                    null
                }
            }

            val sizes = extract("IssueBoundsModel", ActiveAndroidIssueBounds.parser)

            // Builds a lookup from bounds row Id to view size. For example, row 3 with viewW 768
            // and viewH 1024 becomes 3 to ViewSize(768, 1024). Rows missing any of the three
            // values are left out.
            val viewSizes = sizes.mapNotNull { size ->
                val id = size.Id
                val w = size.viewW
                val h = size.viewH

                if (id != null && w != null && h != null) {
                    id to ViewSize(w.toInt(), h.toInt())
                } else {
                    null
                }
            }.toMap()

            // stored issues are moved from the cache dir to the files dir, or dropped if there is no space
            val issueStorageStates = issues.mapNotNull { issue ->
                val issueId = issue.issueId ?: return@mapNotNull null
                val storage = issue.isStorage
                val oldIssueDir = File(cacheDir, issue.issueId.toString())
                val newIssueDir = File(filesDir, issue.issueId.toString())
                // Nothing moves when the old folder is gone or the target already exists. In that
                // case both flags are kept as they were in the old row.
                val needToMove = oldIssueDir.exists() && !newIssueDir.exists()

                var deleted = false

                if (storage && needToMove) {
                    // Sums the lengths of all files under the old folder. The move proceeds only
                    // when free space is strictly larger than that sum. For example, 500 MB of
                    // content with 400 MB free deletes the folder and clears both flags.
                    val size = oldIssueDir.walk().sumOf { if (it.isFile) it.length() else 0L }
                    val hasSpaceInNewDir = filesDir.freeSpace > size

                    if (hasSpaceInNewDir) {
                        oldIssueDir.renameTo(newIssueDir)
                    } else {
                        oldIssueDir.deleteRecursively()
                        deleted = true
                    }
                }

                IssueStorageState(
                        issueId = issueId,
                        isStorage = issue.isStorage && !deleted,
                        isSynchronized = issue.isSynchronized && !deleted
                )
            }

            // The magazine comes from the issue's own MagazineModel20 link and falls back to the
            // first resource magazine.
            val migratedIssues = issues.mapNotNull { issue ->
                val itemMagazineId = magazines20Ids[issue.MagazineModel20]
                        ?: defaultMagazineId

                // Uses the state computed above, so an issue whose folder was deleted for lack of
                // space is treated as not stored and gets no sizes.
                val issueStorageState = issueStorageStates.find { state -> state.issueId == issue.issueId }

                val articleData = if (issueStorageState?.isStorage == true) {
                    val issueDir = File(filesDir, issue.issueId.toString())

                    // Each child folder of the issue folder is checked for nit.xml first, then
                    // Folio.xml. The first match is used, and it depends on the order listFiles
                    // returns. A missing issue folder makes listFiles return null, which leaves
                    // contentFile null.
                    val contentFile = issueDir
                            .listFiles()
                            ?.mapNotNull { folder ->
                                val nitFile = File(folder, "nit.xml")
                                if (nitFile.exists()) {
                                    nitFile
                                } else {
                                    val folioFile = File(folder, "Folio.xml")
                                    if (folioFile.exists()) {
                                        folioFile
                                    } else {
                                        null
                                    }
                                }
                            }
                            ?.firstOrNull()


                    if (contentFile != null) {
                        FileInputStream(contentFile).use { inputStream ->
                            val xmlPullParser = Xml.newPullParser()
                            // A null encoding lets the pull parser detect it from the XML itself.
                            xmlPullParser.setInput(inputStream, null)

                            val folioParser = FolioParser()

                            folioParser.parse(xmlPullParser)
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }

                // With no parsed content the map is empty, so both sizes below stay null.
                val orientationStates = articleData?.orientationStates.orEmpty()

                // A landscape size is attached only when the parsed content has a LAND state and
                // the issue's landscapeBounds row id is in viewSizes.
                val widthHeightLand = if (orientationStates.containsKey(ConcreteOrientation.LAND)) {
                    viewSizes[issue.landscapeBounds]
                } else {
                    null
                }

                val widthHeightPort = if (orientationStates.containsKey(ConcreteOrientation.PORT)) {
                    viewSizes[issue.portraitBounds]
                } else {
                    null
                }

                val issueStringId = issue.issueId
                val title = issue.title
                val description = issue.description
                val createDate = issue.createDate
                val changeDate = issue.changeDate
                val publishDate = issue.publishDate

                if (issueStringId != null &&
                        title != null &&
                        description != null &&
                        itemMagazineId != null &&
                        createDate != null &&
                        changeDate != null &&
                        publishDate != null
                ) {
                    // Only the exact value "epub" gives EPUB. Null or any other value gives
                    // INTERACTIVE.
                    val type = if (issue.issueType == "epub") Issue.Type.EPUB else Issue.Type.INTERACTIVE

                    val migratedIssue = Issue(
                            id = issueStringId,
                            title = title,
                            description = description,
                            createTime = createDate,
                            updateTime = changeDate,
                            publishTime = publishDate,
                            magazineId = itemMagazineId,
                            productId = issue.sku,
                            orientation = Orientation.HAS_BOTH,
                            landSize = widthHeightLand,
                            portSize = widthHeightPort,
                            isActive = issue.isActive,
                            isPublished = issue.isPublished,
                            isBlocked = issue.isBlocked,
                            isReversed = issue.isReversed,
                            isSpecial = issue.filter == "Спецвыпуски",
                            type = type,
                            tagIds = emptyList(),
                            covers = issueCovers.filter { it.issueId == issueStringId }
                    )
                    if (issue.isStorage) {
                        logCollector.error("entity=$issue")
                        logCollector.error("landSize=$widthHeightLand, portSize=$widthHeightPort")
                        logCollector.error("issue=$migratedIssue")
                    }
                    migratedIssue
                } else {
                    null
                }
            }

            val articlesMeta = extract("ArticleMetaModel", ActiveAndroidArticleMeta.parser)

            // This runs after the issue folders were moved into filesDir above, so the new article
            // paths sit inside the moved issue folders. For example, dir "x1" with issue "i9" and
            // article "7" moves filesDir/x1 to filesDir/i9/7.
            articlesMeta.forEach { articleMeta ->
                val dir = articleMeta.dir
                val issueId = issuesIdsToStringIds[articleMeta.IssueModel]
                val articleId = articleMeta.articleId

                if (dir != null && issueId != null && articleId != null) {
                    val oldArticleDir = File(filesDir, dir)
                    val newArticleDir = File(filesDir, "$issueId/$articleId")

                    // The path check stops a folder already at its target from being deleted as
                    // its own destination. Any other folder at the target is deleted first so the
                    // rename can take its place.
                    if (oldArticleDir.absolutePath != newArticleDir.absolutePath && oldArticleDir.exists()) {
                        newArticleDir.deleteRecursively()
                        oldArticleDir.renameTo(newArticleDir)
                    }
                }
            }

            val articleMetas = articlesMeta.mapNotNull { meta ->
                val issueId = issuesIdsToStringIds[meta.IssueModel]

                val articleId = meta.articleId
                val fileName = meta.fileName
                val number = meta.number
                val size = meta.size
                // Metas need an id, a file name, a resolvable issue, a number and a size. A
                // missing title, description or md5 becomes an empty string.
                if (articleId != null && fileName != null && issueId != null && number != null && size != null) {
                    ArticleMeta(
                            id = articleId,
                            issueId = issueId,
                            title = meta.name ?: "",
                            index = number.toInt() - 1,
                            description = meta.descriptions ?: "",
                            createTime = meta.createDate,
                            fileUpdateTime = meta.updateDate,
                            fileName = fileName,
                            fileSize = size,
                            checkSum = meta.md5 ?: ""
                    )
                } else {
                    null
                }
            }

            // Storage states need only an article id, so an article whose meta was dropped above
            // can still get a storage state.
            val articleStorageStates = articlesMeta.mapNotNull { meta ->
                val articleId = meta.articleId
                if (articleId != null) {
                    ArticleStorageState(
                            articleMetaId = articleId,
                            isStorage = meta.isStorage,
                            isSynchronized = meta.isSynchronized
                    )
                } else {
                    null
                }
            }

            val banners20 = extract("BannerModelNew", ActiveAndroidBanner20.parser)

            val migratedBanners = banners20.mapNotNull { ab ->
                val itemMagazineId = magazines20Ids[ab.MagazineModel20]

                val identifier = ab.id_banner
                val bannerNumber = ab.number_banners
                val link = ab.href_banner
                val orientationString = ab.orientation_banner

                // "horizontal" maps to landscape only and "vertical" to portrait only. Null or any
                // other value means both.
                val orientation = when (orientationString) {
                    "horizontal" -> Orientation.HAS_LAND
                    "vertical" -> Orientation.HAS_PORT
                    else -> Orientation.HAS_BOTH
                }

                // Banners have no default-magazine fallback, so a banner without a resolvable
                // MagazineModel20 is dropped.
                if (identifier != null && itemMagazineId != null && bannerNumber != null && link != null) {
                    // Banner numbers start at 1 and become 0-based indexes.
                    val number = bannerNumber.toInt() - 1

                    Banner(
                            id = identifier,
                            magazineId = itemMagazineId,
                            index = number,
                            orientation = orientation,
                            link = link,
                            isBlocked = ab.is_block,
                            location = ResourceLocation.CLOUD
                    )
                } else {
                    null
                }
            }

            val purchases = extract("PurchaseModel", ActiveAndroidPurchase.parser)

            // One product is built per issue with a sku, so issues sharing a sku produce repeated
            // products. The magazine id may be null here.
            val migratedProducts = issues.mapNotNull { issue ->
                val vendorIdentifier = issue.sku

                if (vendorIdentifier != null) {
                    Product(
                            vendorIdentifier,
                            magazines20Ids[issue.MagazineModel20],
                            issue.title,
                            null,
                            issue.coast,
                            Product.Type.PURCHASE,
                            null,
                            null,
                            false,
                            false,
                            false,
                            null
                    )
                } else {
                    null
                }
            }

            val migratedPublisherTransactions = purchases.mapNotNull { purchase ->
                val productType = if (purchase.type == "inapp") {
                    Product.Type.PURCHASE
                } else {
                    Product.Type.SUBSCRIPTION
                }

                // Only this exact source literal maps to NAPOLEON. Everything else, including
                // null, is VENDOR.
                val source = if (purchase.source == "napoleon_transactions") {
                    Transaction.Source.NAPOLEON
                } else {
                    Transaction.Source.VENDOR
                }

                val productId = purchase.sku
                val purchaseDate = purchase.purchaseDate
                val previousEnd = purchase.endDate
                var newEndDate = previousEnd

                if (productId != null && purchaseDate != null) {
                    // A subscription needs an end date. When the old row has none, it is computed
                    // from purchaseDate and the duration of the resource product with the same id
                    // and SUBSCRIPTION type. If there is no such product or duration, the
                    // transaction is dropped.
                    return@mapNotNull if (productType == Product.Type.SUBSCRIPTION) {
                        if (previousEnd == null) {
                            val sku = applicationResourcesProvider.products.firstOrNull { product -> product.type == Product.Type.SUBSCRIPTION && product.id == purchase.sku }

                            newEndDate = sku?.subscriptionDuration?.calculateEndTime(purchaseDate, true, timeManager)
                        }

                        if (newEndDate != null) {
                            Transaction(
                                    productId,
                                    null,
                                    productType,
                                    purchase.orderId,
                                    purchaseDate,
                                    source,
                                    purchase.token,
                                    newEndDate
                            )
                        } else {
                            null
                        }
                    } else {
                        // One-time purchases never carry an end date, even if the old row had one.
                        Transaction(
                                productId,
                                null,
                                productType,
                                purchase.orderId,
                                purchaseDate,
                                source,
                                purchase.token,
                                null
                        )
                    }
                } else {
                    null
                }
            }

            val users = extract("UserModel", ActiveAndroidUser.parser)

            val migratedUsers = users.mapNotNull { user ->
                val id = user.userId
                val token = user.token
                // A user without an id or a token is dropped. The other fields are passed through,
                // nulls included.
                if (id != null && token != null) {
                    User(
                            id = id,
                            type = user.type,
                            firstName = user.firstName,
                            lastName = user.lastName,
                            picture = user.picture,
                            token = token
                    )
                } else {
                    null
                }
            }

            val accounts = extract("UserAccountModel", ActiveAndroidUserAccount.parser)

            val migratedAccounts = accounts.mapNotNull { accial ->
                val id = accial.idAppUserAccount
                val appUserId = accial.appUserId
                val accountId = accial.accountId
                val typeString = accial.type

                // An account is dropped when its type string is null or
                // UserAccount.Type.fromString yields null for it.
                val typeMapped = typeString?.let { UserAccount.Type.fromString(it) }

                if (id != null && appUserId != null && accountId != null && typeMapped != null) {
                    UserAccount(
                            id,
                            appUserId,
                            accountId,
                            typeMapped,
                            accial.login,
                            accial.isConfirmed,
                            accial.isPrimary
                    )
                } else {
                    null
                }
            }


            // Writes happen table by table in this fixed order, each through insertOrUpdate. A
            // failure in one row of one table leaves the other rows and tables unaffected.
            saveToActual(ProductsTable.name, migratedProducts, ProductsTable::valuesFrom)
            saveToActual(TransactionsTable.name, migratedPublisherTransactions, TransactionsTable::valuesFrom)
            saveToActual(PublishersTable.name, migratedPublishers, PublishersTable::valuesFrom)
            saveToActual(PublisherUsersTable.name, migratedPublisherUsers, PublisherUsersTable::valuesFrom)
            saveToActual(MagazinesTable.name, migratedMagazines, MagazinesTable::valuesFrom)
            saveToActual(IssuesTable.name, migratedIssues, IssuesTable::valuesFrom)
            saveToActual(IssueStorageStatesTable.name, issueStorageStates, IssueStorageStatesTable::valuesFrom)
            saveToActual(ArticleStorageStatesTable.name, articleStorageStates, ArticleStorageStatesTable::valuesFrom)
            saveToActual(ArticlesMetaTable.name, articleMetas, ArticlesMetaTable::valuesFrom)
            saveToActual(BannersTable.name, migratedBanners, BannersTable::valuesFrom)
            saveToActual(UsersTable.name, migratedUsers, UsersTable::valuesFrom)
            saveToActual(UserAccountsTable.name, migratedAccounts, UserAccountsTable::valuesFrom)
        }
    } catch (e: SQLiteException) {
        logCollector.error("ActiveAndroid database does not exist")
    }
}

/**
 * Runs the ALTER statement only when the column is absent, so calling it again on a migrated file
 * changes nothing.
 */
private fun migrateIfFieldNotExists(
        db: SQLiteDatabase,
        tableName: String,
        fieldName: String,
        migrationTable: String,
        logCollector: LogCollector
) {
    val isExist = isFieldExist(db, tableName, fieldName, logCollector)

    if (!isExist) {
        db.execSQL(migrationTable)
    }
}

private fun isFieldExist(
        db: SQLiteDatabase,
        table: String,
        field: String,
        logCollector: LogCollector
) = try {
    // getColumnIndex reads the column names of the query itself, so the check works on an empty
    // table too. -1 means the column is absent.
    db.rawQuery("SELECT * FROM $table;", null).use { cursor: Cursor ->
        cursor.getColumnIndex(field) != -1
    }
} catch (e: Throwable) {
    // Any error, such as a missing table, reports the column as absent. The caller then tries the
    // ALTER, which fails for a missing table and is logged by migrateNewField.
    logCollector.error(e)
    false
}
