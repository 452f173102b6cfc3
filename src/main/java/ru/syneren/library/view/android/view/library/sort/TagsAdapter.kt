/*
 * Shows tags as checkable TagUI rows and reports changes to the selection. setData and
 * setSelectedTags replace their state and redraw every row. Each bind reads the shared
 * selectedTagIds set, and toggling a row changes that set in place before handing it to the
 * callback.
 */
package ru.syneren.library.view.android.view.library.sort

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.AnkoContext
import ru.syneren.library.entity.Tag

class TagsAdapter(context: Context) : RecyclerView.Adapter<TagsAdapter.ViewHolder>() {

    interface Callback {
        fun onSelectedTagsChanged(selectedTagIds: Set<Long>)
    }

    private var callback: Callback? = null

    /**
     * A reusable context lets a single AnkoContext build the view for every row.
     */
    private val ankoContext: AnkoContext<Context> = AnkoContext.createReusable(context, context)
    private var tags: List<Tag> = emptyList()
    private var selectedTagIds: MutableSet<Long> = mutableSetOf()

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun setData(tags: List<Tag>) {
        this.tags = tags
        notifyDataSetChanged()
    }

    fun setSelectedTags(selectedTagIds: Set<Long>) {
        // A new mutable copy is made, so later toggles never modify the caller's set.
        this.selectedTagIds = selectedTagIds.toMutableSet()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val ui = TagUI()
        val view = ui.createView(ankoContext)

        return ViewHolder(view, ui)
    }

    override fun getItemCount(): Int = tags.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(tags[position])
    }

    /**
     * Delegation to ui makes checkBox and titleView refer to the views built by this row's TagUI.
     * Being inner gives bind access to selectedTagIds and callback.
     */
    inner class ViewHolder(view: View, ui: TagUI) : RecyclerView.ViewHolder(view), TagUIBinding by ui {

        fun bind(tag: Tag) {
            // The old listener is cleared first, so setting isChecked on a recycled row cannot
            // fire the previous tag's listener and change the selection.
            checkBox.setOnCheckedChangeListener(null)

            titleView.text = tag.title
            checkBox.isChecked = selectedTagIds.contains(tag.id)
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedTagIds.add(tag.id)
                } else {
                    selectedTagIds.remove(tag.id)
                }

                // The callback receives the adapter's own set after every toggle, and an empty set
                // means no tag is checked.
                callback?.onSelectedTagsChanged(selectedTagIds)
            }
        }

    }

}
