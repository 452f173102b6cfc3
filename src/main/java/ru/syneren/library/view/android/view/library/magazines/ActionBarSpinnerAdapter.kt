/*
 * Feeds a spinner with entries whose chosen id is moved to the front, and reports a pick to the
 * callback only when it differs from that front id. setData must run before setTopItem, which
 * indexes the reordered list.
 */
package ru.syneren.library.view.android.view.library.magazines

import android.content.Context
import android.widget.ArrayAdapter

import ru.syneren.library.view.android.R

class ActionBarSpinnerAdapter(context: Context, private val callback: Callback) : ArrayAdapter<Any>(context, R.layout.item_spinner_selected) {

    interface Callback {
        fun onSelect(id: Long):Unit
    }

    private var selectedId: Long? = null

    private var data: List<Entry> = listOf()

    fun setData(topId: Long, data: List<Entry>) {
        // For topId 5 and ids [3, 5, 7] the list becomes [5, 3, 7] and selectedId 5; a missing
        // topId keeps the order and leaves selectedId null, so any pick fires the callback.
        val topItem = data.find { it.id == topId }?.let(::listOf) ?: listOf()
        val list = topItem + data.filterNot { it.id == topId }
        this.selectedId = topItem.firstOrNull()?.id
        this.data = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Entry {
        return data[position]
    }

    fun setTopItem(position: Int) {
        val item = data[position]
        val id = item.id
        if (selectedId == null || id != selectedId) {
            callback.onSelect(item.id)
        }
    }

    class Entry(val id: Long, val text: String) {
        override fun toString(): String {
            return text
        }
    }

}
