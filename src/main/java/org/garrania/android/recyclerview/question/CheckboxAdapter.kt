/*
 * Shows a list of SelectableModel items as checkbox rows and toggles their isSelected flags in
 * place. Each bind draws a row from its model and sets a click listener that applies the
 * exclusivity rules, redraws the list and reports an "other" row's new state through otherCell.
 * selectedItems and deselectedItems split the same list by flag.
 */
package org.garrania.android.recyclerview.question

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.directory.SelectableModel

class CheckboxAdapter(
    var itemSource: List<SelectableModel>,
    var otherCell: (Boolean) -> Unit = {}
) :
    RecyclerView.Adapter<CheckboxAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return itemSource.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_cell_selectable, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = itemSource[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.list_cell_selectable_textview).text = model.label

            if (model.isSelected) {
                findViewById<ImageView>(R.id.list_cell_selectable_image).setImageResource(R.drawable.check_box)
                findViewById<ImageView>(R.id.list_cell_selectable_image)
                    .setColorFilter(ContextCompat.getColor(context, R.color.registryPrimary6))
            } else {
                findViewById<ImageView>(R.id.list_cell_selectable_image).setImageResource(R.drawable.empty_box)
                findViewById<ImageView>(R.id.list_cell_selectable_image)
                    .setColorFilter(ContextCompat.getColor(context, R.color.registryTertiaryLabel))
            }

            // Hides the bottom spacer only on the final row, e.g. with 3 items only position 2
            // gets GONE.
            val lastCell = position == (this@CheckboxAdapter.itemCount - 1)
            this.findViewById<View>(R.id.list_cell_bottom_margin_view).visibility = if (lastCell) View.GONE else View.VISIBLE

            setOnClickListener {
                // Deselecting touches no other item, so only a new selection runs the clearing
                // below.
                model.isSelected = !model.isSelected

                if (model.isSelected) {
                    // An exclusive item clears every other item, e.g. selecting an exclusive row
                    // unticks A and B.
                    if (model.isMutuallyExclusive) {
                        itemSource.forEach { candidate ->
                            if (candidate.id != model.id) {
                                candidate.isSelected = false
                            }
                        }
                    } else {
                        // A normal item clears only exclusive items, so several normal items can
                        // stay ticked together.
                        itemSource.forEach { candidate ->
                            if (candidate.isMutuallyExclusive && candidate.id != model.id) {
                                candidate.isSelected = false
                            }
                        }
                    }
                }

                // Several rows may change at once, so the whole list is rebound rather than one
                // item.
                notifyDataSetChanged()

                // Matched case-insensitively by label, and fires on both select and deselect with
                // the new state.
                if (model.label.lowercase() == "other") {
                    otherCell(model.isSelected)
                }
            }
        }
    }

    // Reads the flags the click listener writes, so it reflects every toggle made so far.
    fun selectedItems(): List<SelectableModel> {
        return itemSource.filter { it.isSelected }
    }

    fun deselectedItems(): List<SelectableModel> {
        return itemSource.filter { !it.isSelected }
    }
}
