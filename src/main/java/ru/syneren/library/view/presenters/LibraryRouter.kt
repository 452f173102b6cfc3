/*
 * Navigation targets the library presenter can request, on top of the issue navigation inherited
 * from IssuesRouter.
 */
package ru.syneren.library.view.presenters

interface LibraryRouter : IssuesRouter {
    fun toSort()

    fun toSearch()

    fun toDelete()

    fun toBookmarks()

    fun toMigrateHash()
    fun toProfile()
    fun toLogin(publisherAuthorizationEnabled:Boolean)

    fun toPromocode()


    fun toWebsite(url: String, title: String = "")
}
