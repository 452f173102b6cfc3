/*
 * Base for every library list row; type is its RecyclerView view type.
 */
package ru.syneren.library.view.android.view.library.adapter

internal abstract class LibraryItem(val type: Int)
