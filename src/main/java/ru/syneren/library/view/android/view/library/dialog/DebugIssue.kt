/*
 * Shows a debug dialog listing an issue's identifiers, publish time, price, storage state, flags
 * and sizes as "key=value" text lines. Anko's UI DSL builds the view, which is set on an
 * AlertDialog before it is shown.
 */
package ru.syneren.library.view.android.view.library.dialog

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.widget.LinearLayout

import org.jetbrains.anko.UI
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import ru.syneren.library.TimeManager
import ru.syneren.library.entity.aggregate.LibraryIssueData

fun showDebugIssueInfoDialog(issueData: LibraryIssueData, timeManager: TimeManager, activity: Activity) {
    // The dialog is created first so the view built below can be attached with setView before
    // show().
    val alertDialog = AlertDialog.Builder(activity).create()
    val contentContainer = activity.UI {
        verticalLayout {
            layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply { margin = dip(10) }
            textView { text = "issueId=${issueData.issue.id}" }
            // publishTime is formatted to ISO 8601 through the given TimeManager.
            textView { text = "publishDate=${timeManager.formatIso8601(issueData.issue.publishTime)}" }
            textView { text = "sku=${issueData.issue.productId}" }
            // product may be null, in which case the line reads "coast=null".
            textView { text = "coast=${issueData.product?.formattedPrice}" }
            textView { text = "isPublished=${issueData.issue.isPublished}" }
            textView { text = "isStorage=${issueData.storageState.isStorage}" }
            textView { text = "isSynchronized=${issueData.storageState.isSynchronized}" }
            textView { text = "isSpecial=${issueData.issue.isSpecial}" }
            textView { text = "type=${issueData.issue.type}" }
            // A size with width 1024 and height 768 shows as "landSize=1024x768". A null size
            // shows "null".
            textView { text = "landSize=${issueData.issue.landSize?.run { "${width}x$height" }}" }
            textView { text = "portSize=${issueData.issue.portSize?.run { "${width}x$height" }}" }
        }
    }.view
    alertDialog.setView(contentContainer)
    alertDialog.show()
}
