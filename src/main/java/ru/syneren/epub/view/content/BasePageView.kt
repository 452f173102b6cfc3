/*
 * Page text view that adds five pixels of extra spacing between lines.
 */
package ru.syneren.epub.view.content

import android.content.Context

open class BasePageView(context: Context) : ClickableLinksTextView(context) {

    init {
        setLineSpacing(5f, 1f)
    }
}
