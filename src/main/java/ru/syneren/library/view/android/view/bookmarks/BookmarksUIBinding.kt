/*
 * Exposes the views built by BookmarksUI, so callers can fill both lists and show or hide the tabs
 * and empty-state text without knowing the layout tree.
 */
package ru.syneren.library.view.android.view.bookmarks

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import ru.syneren.library.view.android.view.library.previews.DisablableViewPager

interface BookmarksUIBinding {
    val rootView:ViewGroup
    val bookmarksRoot: ViewGroup
    val epubRecyclerView: RecyclerView
    val interactiveRecyclerView: RecyclerView
    val tabs:TabLayout
    val nothingToShowView:View
    val pager: DisablableViewPager


}
