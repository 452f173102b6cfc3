/*
 * Sends a tapped link's href to the Callback first. Only when the Callback returns false does the
 * platform URLSpan handling run, and any exception it throws is logged instead of propagated.
 */
package ru.syneren.epub.view.text.spans

import android.text.style.URLSpan
import android.view.View

import ru.syneren.log.KLogging

class LinkSpan(
        private val href: String,
        private val callback: Callback
) : URLSpan(href) {

    override fun onClick(widget: View?) {
        val handled = callback.onLinkClick(href)
        if (!handled) {
            try {
                super.onClick(widget)
            } catch (e: Exception) {
                logger.error(e)
            }
        }
    }

    interface Callback {
        fun onLinkClick(href: String): Boolean
    }

    companion object : KLogging()
}
