/*
 * Actions taken on the stored page address: sharing it or opening it in a browser.
 */
package ru.syneren.library.view.presenters

interface WebsiteRouter {
    fun share(url: String)
    fun toBrowser(url: String)
}
