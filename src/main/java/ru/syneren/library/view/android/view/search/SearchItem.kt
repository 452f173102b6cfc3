/*
 * Common base for search list items, carrying their view type.
 */
package ru.syneren.library.view.android.view.search

internal sealed class SearchItem(val type: Int)
