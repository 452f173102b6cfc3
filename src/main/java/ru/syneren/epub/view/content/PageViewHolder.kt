/*
 * Groupie view holder that exposes its view typed as PageView.
 */
package ru.syneren.epub.view.content

import com.xwray.groupie.ViewHolder

class PageViewHolder(val view: PageView) : ViewHolder(view)
