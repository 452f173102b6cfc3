/*
 * Binds one search hit row: it turns the HTML snippet into styled text, sets the separator's
 * visibility and left indent, and sends clicks to the callback. It also records fromUpdate and
 * issueId on the holder. On API 24 and above the snippet is parsed directly. On older versions,
 * highlight spans become bold tags, are parsed, and each resulting span is replaced by a
 * background-colour span.
 */
package ru.syneren.library.view.android.view.search

import android.graphics.Color
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import androidx.core.text.parseAsHtml
import org.jetbrains.anko.dimen
import ru.syneren.interactive.view.android.utils.marginLayoutParams
import ru.syneren.library.entity.SearchResult
import ru.syneren.library.entity.aggregate.LibraryIssueData
import ru.syneren.library.view.android.R

class SearchResultViewHolder(
    view: View,
    ui: SearchResultUI,
    private val callback: SearchResultViewHolder.Callback
) : RecyclerView.ViewHolder(view), SearchResultUIBinding by ui {

    /**
     * Both fields are overwritten on every bind, so they always describe the result this holder
     * last showed.
     */
    var fromUpdate = false
    var issueId: Long? = null

    fun bind(
        searchResult: SearchResult,
        issueData: LibraryIssueData,
        isSeparatorExpanded: Boolean,
        isSeparatorHidden: Boolean,
        fromUpdate: Boolean
    ) {

        val snippet = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            searchResult.snippet.parseAsHtml()
        } else {
            // Highlighted spans are turned into bold tags, then restyled with the snippet's background colour
            val reformattedString =
                searchResult.snippet.replace("<span style=\"background-color: #(.*?);\">".toRegex(), "<b>").replace("</span>", "</b>")

            // Only the first highlight span's colour is read, e.g. `<span style="background-color:
            // #ffcc00;">` yields "#ffcc00". If the marker is absent, substringAfter returns the
            // whole snippet and parsing falls through to DEFAULT_COLOR.
            val nextSubstring = "<span style=\"background-color: "
            val nextDelimiter = ";\">"
            val color = searchResult.snippet
                .substringAfter(nextSubstring)
                .substringBefore(nextDelimiter)
            val parsedColor = try {
                Color.parseColor(color)
            } catch (e: Exception) {
                Color.parseColor(DEFAULT_COLOR)
            }

            val newValue =
                reformattedString
                    .parseAsHtml() as Spannable

            // Every span of any type in the parsed text is collected, so each bold run is
            // highlighted with the single parsed colour, whatever colour its own tag had.
            val toDelete =
                newValue.getSpans(0, newValue.length, Any::class.java)

            toDelete.forEach {
                val start = newValue.getSpanStart(it)
                val end = newValue.getSpanEnd(it)

                // The span is removed before the new one is set over the same start and end, so
                // each range ends up with exactly one highlight.
                newValue.removeSpan(it)

                newValue.setSpan(
                    BackgroundColorSpan(parsedColor),
                    start,
                    end,
                    Spanned.SPAN_INTERMEDIATE
                )
            }
            newValue
        }

        snippetView.text = snippet
        separatorView.visibility = if (isSeparatorHidden) View.INVISIBLE else View.VISIBLE

        separatorView.marginLayoutParams?.apply {
            leftMargin = if (isSeparatorExpanded) 0 else itemView.context.dimen(R.dimen.searchHorizontalMargin)
        }

        itemView.setOnClickListener {
            // The callback gets the plain text of the styled snippet, so it receives no spans.
            callback.onClick(searchResult, issueData, snippet.toString())
        }

        this.fromUpdate = fromUpdate
        this.issueId = searchResult.issueId
    }

    interface Callback {
        fun onClick(searchResult: SearchResult, issueData: LibraryIssueData, snippet: String)
    }

    companion object {
        /**
         * Used when the extracted colour text cannot be parsed.
         */
        private const val DEFAULT_COLOR = "#add9ff"
    }
}
