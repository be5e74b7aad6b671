/*
 * Shows a searchable list of labels for course selection, with a check mark on the chosen label.
 * Rows come from _filteredItemSource, which starts as the full itemSource and is replaced only
 * when the filter publishes results. getItemCount and onBindViewHolder both read that list, so
 * they stay in step. Taps go to onClick, and the adapter never changes selectedItem itself.
 */
package org.garrania.android.recyclerview.education.course

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.directory.LabelModel

class CourseSelectionLabelAdapter(
    var itemSource: List<LabelModel>,
    var selectedItem: LabelModel? = null,
    var onClick: (LabelModel) -> Unit = { _ -> }
) : RecyclerView.Adapter<CourseSelectionLabelAdapter.ViewHolder>(), Filterable {

    // Reassigning itemSource does not update this list; the new items appear only after the filter
    // runs again.
    private var _filteredItemSource: List<LabelModel> = itemSource

    override fun getItemCount(): Int = _filteredItemSource.size

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        LayoutInflater
            .from(parent.context)
            .run {
                inflate(R.layout.list_cell_course_selection, parent, false)
            }
            .let { ViewHolder(it) }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: LabelModel = _filteredItemSource[position]

        holder.itemView.apply {
            findViewById<TextView>(R.id.course_selection_title_textview).apply {
                text = item.label
            }

            findViewById<ImageView>(R.id.course_selection_selected_image_view).apply {
                // Labels are matched by id, so a different LabelModel instance with the selected
                // id also gets the check mark.
                visibility = if (selectedItem?.id == item.id) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            setOnClickListener { onClick(item) }
        }
    }

    override fun getFilter(): Filter = object : Filter() {

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val strPhrase = constraint.toString()

            val filtered =
                if (strPhrase.isEmpty())
                    itemSource
                else
                    itemSource.filter { it.label.lowercase().contains(strPhrase.lowercase()) }

            return Filter.FilterResults().apply { values = filtered }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            _filteredItemSource = results?.values as ArrayList<LabelModel>
            // Filter calls performFiltering off the main thread and calls publishResults on it, so
            // the list is swapped and redrawn on the UI thread.
            notifyDataSetChanged()
        }
    }
}
