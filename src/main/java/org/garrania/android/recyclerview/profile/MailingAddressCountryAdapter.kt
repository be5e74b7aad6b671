/*
 * Shows a searchable list of countries for a mailing address and marks the currently selected one
 * with an image. The full list lives in itemSource, and the adapter displays _filteredItemSource,
 * which the Filter from getFilter() replaces. performFiltering builds the matches off the UI
 * thread, and publishResults swaps them in and redraws. Tapping a row hands its country to
 * onClick; the adapter does not update selectedItem itself.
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
import org.garrania.android.models.profile.provider.contact.CountryModel
import java.util.Locale

class MailingAddressCountryAdapter(
    var itemSource: List<CountryModel>,
    var selectedItem: CountryModel? = null,
    var onClick: (CountryModel) -> Unit = {}
): RecyclerView.Adapter<MailingAddressCountryAdapter.ViewHolder>(), Filterable {

    private var _filteredItemSource: List<CountryModel> = itemSource

    override fun getItemCount(): Int {
        return _filteredItemSource.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_cell_course_selection, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = _filteredItemSource[position]
        holder.itemView.findViewById<TextView>(R.id.course_selection_title_textview).text = item.name
        // Selection is compared by code, not by object identity, so a separately created
        // selectedItem still marks the matching row; with no selection every image is hidden.
        holder.itemView.findViewById<ImageView>(R.id.course_selection_selected_image_view).visibility = if(this.selectedItem?.code == item.code) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener {
            onClick(item)
        }
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString = constraint.toString()
                // An empty constraint skips the loop and returns the full list.
                val filteredResult = if (charString.isEmpty()) {
                    itemSource
                } else {
                    val filteredList = ArrayList<CountryModel>()
                    for (row in itemSource ) {

                        // case-insensitive name match
                        val text = row.name.lowercase(Locale.ROOT)
                        // Both sides use Locale.ROOT, so matching ignores case the same way
                        // whatever the device locale; for example "ger" matches "Germany".
                        val searchQuery = charString.lowercase(Locale.ROOT)
                        if (text.contains(searchQuery)
                        ) {
                            filteredList.add(row)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = filteredResult
                return filterResults
            }

            /**
             * Android runs this on the UI thread after filtering, so the displayed list is
             * replaced and the RecyclerView notified where views may be touched.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                _filteredItemSource = results?.values as ArrayList<CountryModel>
                notifyDataSetChanged()
            }
        }
    }
}
