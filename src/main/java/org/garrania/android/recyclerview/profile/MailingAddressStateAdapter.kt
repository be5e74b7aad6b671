/*
 * A RecyclerView adapter lists states by name, marks the one matching selectedItem with a check
 * image, and narrows the list through a Filter. The filter always reads the full itemSource and
 * writes its result into _filteredItemSource, which getItemCount and onBindViewHolder read.
 * Tapping a row passes its StateModel to onClick. Reassigning selectedItem or itemSource does not
 * refresh the rows by itself, since neither property has a custom setter.
 */
package org.garrania.android.recyclerview.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.profile.provider.contact.StateModel

class MailingAddressStateAdapter(var itemSource: List<StateModel>,
                                 var selectedItem: StateModel? = null,
                                 var onClick: (StateModel) -> Unit = { }) : RecyclerView.Adapter<MailingAddressStateAdapter.ViewHolder>(), Filterable {

    // The visible rows. It starts as the full list, so every state shows before any filter runs,
    // and only publishResults replaces it.
    private var _filteredItemSource: List<StateModel> = itemSource

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount() = _filteredItemSource.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_course_selection, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        val item = _filteredItemSource[position]

        itemView.findViewById<TextView>(R.id.course_selection_title_textview).text = item.name
        // Selection is compared by code, not by object identity. A StateModel with the same code
        // taken from another list still shows as selected.
        itemView.findViewById<ImageView>(R.id.course_selection_selected_image_view).visibility = if (selectedItem?.code == item.code) View.VISIBLE else View.GONE

        itemView.setOnClickListener {
            onClick(item)
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android's Filter runs this off the main thread and then hands the result to
             * publishResults on the main thread.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val searchString = constraint.toString()

                // An empty query returns the whole source. Otherwise it keeps names that contain
                // the query, ignoring case: "ar" keeps "Arizona" and "Maryland".
                val filtered = if (searchString.isEmpty()) {
                    itemSource
                } else {
                    val filteredResults = arrayListOf<StateModel>()
                    itemSource.forEach {
                        if (it.name.lowercase().contains(searchString.lowercase())) {
                            filteredResults.add(it)
                        }
                    }

                    filteredResults
                }

                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Swaps in the filtered list and redraws every row, because the adapter has no
                // finer-grained change information.
                _filteredItemSource = results?.values as ArrayList<StateModel>
                notifyDataSetChanged()
            }
        }
    }
}
