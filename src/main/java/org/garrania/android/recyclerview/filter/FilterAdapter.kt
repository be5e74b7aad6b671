/*
 * Shows each FilterModel as a toggle button whose label, background and text colour follow its
 * isSelected flag. Tapping a button flips that flag on the model object, rebinds that row, and
 * passes the now-selected models to onClick. Because of this, the list passed in holds the
 * selection state and no separate copy exists.
 */
package org.garrania.android.recyclerview.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.list_cell_filter_button.view.*
import org.garrania.android.R
import org.garrania.android.models.filter.FilterModel
import org.garrania.android.utility.UtilFunctions

/**
 * onClick defaults to a no-op, so the adapter can be used without listening for selection changes.
 */
class FilterAdapter(
    val itemSource: List<FilterModel>,
    val onClick: (items: List<FilterModel>) -> Unit = {}
) : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return itemSource.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_cell_filter_button, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = itemSource[position]
        holder.itemView.apply {
            list_cell_filter_button.text = model.label
            when (model.isSelected) {
                true -> {
                    list_cell_filter_button.setBackgroundResource(R.drawable.shape_filter_button_enabled)
                    list_cell_filter_button.setTextColor(UtilFunctions.getColor(R.color.registryPrimary8))
                }
                false -> {
                    list_cell_filter_button.setBackgroundResource(R.drawable.shape_filter_button_disabled)
                    list_cell_filter_button.setTextColor(UtilFunctions.getColor(R.color.registryPrimaryLabel))
                }
            }
            // Position 0 gets no start margin and every later button gets 16, which
            // MarginLayoutParams treats as pixels. A fresh params object is built from the current
            // one and assigned back so that the new margin takes effect.
            val isLastForm = position == 0
            when (isLastForm) {
                true -> {
                    val params = ViewGroup.MarginLayoutParams(layoutParams)
                    params.marginStart = 0
                    layoutParams = params
                }
                false -> {
                    val params = ViewGroup.MarginLayoutParams(layoutParams)
                    params.marginStart = 16
                    layoutParams = params
                }
            }
            // The flip mutates the model inside itemSource, so the filter below already sees the
            // new state. For example, with three models where only the first is selected, tapping
            // the second sends both the first and second.
            list_cell_filter_button.setOnClickListener {
                // flip selected
                model.isSelected = !model.isSelected

                // update button
                this@FilterAdapter.notifyItemChanged(position)

                // Call lambda block with onClick
                onClick(itemSource.filter { it.isSelected })
            }
        }
    }
}
