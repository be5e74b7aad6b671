/*
 * Lists locations for course selection in the shared cell layout, lets the user narrow them by a
 * search phrase, and marks the selected location with a check image. Rows are read from
 * _filteredItemSource, which holds the whole itemSource until a filter result replaces it.
 * Locations are matched to the selection by code. Taps go to onClick, and this adapter does not
 * update selectedItem.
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
import org.garrania.android.models.directory.LocationModel

class CourseSelectionLocationAdapter(
    var itemSource: List<LocationModel>,
    var selectedItem: LocationModel? = null,
    var onClick: (LocationModel) -> Unit = { _ -> }
) : RecyclerView.Adapter<CourseSelectionLocationAdapter.ViewHolder>(), Filterable {

    // This list is what is shown; changing itemSource later leaves it untouched until the filter
    // runs again.
    private var _filteredItemSource: List<LocationModel> = itemSource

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
        val item: LocationModel = _filteredItemSource[position]

        holder.itemView.apply {
            findViewById<TextView>(R.id.course_selection_title_textview).apply {
                text = item.label
            }

            findViewById<ImageView>(R.id.course_selection_selected_image_view).apply {
                // Locations are compared by code, so the check mark follows an equal code even on
                // a different LocationModel instance.
                visibility = if (selectedItem?.code != item.code) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            setOnClickListener { onClick(item) }
        }
    }

    override fun getFilter(): Filter = object : Filter() {

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val strPhrase = constraint.toString()

            val filtered: List<LocationModel> =
                if (strPhrase.isEmpty())
                    // An empty phrase restores the full list instead of filtering it.
                    itemSource
                else
                    itemSource.filter { it.label.lowercase().contains(strPhrase.lowercase()) }

            return Filter.FilterResults().apply { values = filtered }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            _filteredItemSource = results?.values as ArrayList<LocationModel>
            // The whole list is refreshed, since the new filtered list can differ from the
            // previous one in any row.
            notifyDataSetChanged()
        }
    }
}
