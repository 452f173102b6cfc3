/*
 * Web page surface whose address and title the presenter sets, plus forward, back and reload
 * controls.
 */
package ru.syneren.library.view.presenters

interface WebsiteView {
    var url: String
    var title: String
    fun goForward()
    fun goBackward()
    fun reload()
}
