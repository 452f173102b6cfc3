/*
 * Shows a table of contents in a RecyclerView. setTocReferences swaps in the whole list and
 * rebinds every row. onCreateViewHolder builds each row from a new TocItemUI that shares the
 * color-scheme source, and onBindViewHolder copies a reference into its row. A click sends the
 * clicked chapter's href to onItemClick.
 */
package ru.syneren.epub.view.toc

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import ru.syneren.epub.entities.ChapterReference
import ru.syneren.epub.view.ColorScheme
import ru.syneren.epub.view.Listenable

class ToCAdapter(context: Context, private val colorSchemeListenable: Listenable<ColorScheme>, private val onItemClick: (String) -> Unit) : RecyclerView.Adapter<ToCViewHolder>() {

    private var references: List<ChapterReference> = emptyList()
    /**
     * One reusable Anko context serves every row that onCreateViewHolder builds.
     */
    private val ankoContext = AnkoContext.createReusable(context, context)

    fun setTocReferences(references: List<ChapterReference>) {
        this.references = references
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToCViewHolder {

        // The holder is assigned inside the with block, so it is declared lateinit.
        lateinit var holder: ToCViewHolder

        with(TocItemUI(colorSchemeListenable)) {
            holder = ToCViewHolder(this, createView(ankoContext).apply {
                layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
            })
        }
        holder.itemView.setOnClickListener {
            // The position is read when the click happens, not when the holder is created, because
            // a recycled holder shows different items. NO_POSITION turns the click into a no-op.
            holder.adapterPosition.takeUnless { it == RecyclerView.NO_POSITION }
                    ?.let { references[it] }
                    ?.let { onItemClick(it.href) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ToCViewHolder, position: Int) = holder.bind(references[position])

    override fun getItemCount() = references.size

}
