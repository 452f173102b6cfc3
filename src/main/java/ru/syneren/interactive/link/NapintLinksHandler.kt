/*
 * handle takes a LinkUrl; the nested Callback has one method per outcome: navigating, buying,
 * subscribing, opening HTTP, or listing subscriptions.
 */
package ru.syneren.interactive.link

import ru.syneren.napint.common.resources.LinkUrl

interface NapintLinksHandler {

    fun handle(linkUrl: LinkUrl)

    interface Callback {
        fun onGoto(location: GotoLocation)
        fun onBuy(productId: String)
        fun onSubscribe(productId: String)
        fun onHttp(url: String)
        fun onListSubscriptions()
    }

}
