/*
 * Flattens a DocumentPage into one list of rows in which section titles act as headers above their
 * documents. Tapping a document row passes its title and url pair to the view's presentPdf. Each
 * row is a Pair of title and url, and a null url marks a header. getItemViewType,
 * onCreateViewHolder and onBindViewHolder all use the same null-or-blank test to choose layout and
 * binding, so the three must stay in step.
 */
package org.garrania.android.recyclerview.document

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.documents.DocumentPage
import org.garrania.android.views.document.IDocuments

class DocumentsAdapter (private val view: IDocuments.View, private val page: DocumentPage) : RecyclerView.Adapter<DocumentsAdapter.ViewHolder>() {

    var itemSource = ArrayList<Pair<String, String?>>()

    /**
     * Builds the rows once, in page order: a section titled Forms with two documents gives three
     * rows, header first. A section with a null or blank title adds no header, so its documents
     * follow the previous section's rows directly.
     */
    init {
        page.sections.forEach { section ->
            if (!section.title.isNullOrBlank()) itemSource.add(Pair(section.title, null))
            section.documents.forEach { doc ->
                itemSource.add(Pair(doc.title, doc.url))
            }
        }
    }

    override fun getItemCount(): Int {
        return itemSource.size
    }

    override fun getItemViewType(position: Int): Int {
        // Type 0 selects the header layout and type 1 the stack cell; any row whose url is null or
        // blank gets type 0.
        return if (itemSource[position].second.isNullOrBlank()) {
            0
        } else {
            1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = when (viewType) {
            0 -> LayoutInflater.from(parent.context).inflate(R.layout.header_standard, parent, false)
            else -> LayoutInflater.from(parent.context).inflate(R.layout.list_cell_stack, parent, false)
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: DocumentsAdapter.ViewHolder, position: Int) {
        val item = itemSource[position]

        holder.itemView.apply {
            if (item.second.isNullOrBlank()) findViewById<TextView>(R.id.header_title).text = item.first
            else {
                findViewById<AppCompatTextView>(R.id.stackCellTopLabel).text = item.first

                // The stack cell's bottom label is hidden on every bind, so only the title shows.
                findViewById<AppCompatTextView>(R.id.stackCellBottomLabel).visibility = View.GONE

                findViewById<ConstraintLayout>(R.id.listCellStack).setOnClickListener {
                    view.presentPdf(item)
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
