/*
 * Shows SelectableModel items as radio rows where a tap leaves the tapped item selected. The
 * models' isSelected flags hold the state: the constructor trims them to at most one, the click
 * listener moves the selection and notifies the changed rows, and itemSelected is told of each
 * tap. selectedItem reads the first flagged item, and selectOther moves the selection to items
 * whose isOther() is true.
 */
package org.garrania.android.recyclerview.question

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.directory.SelectableModel

class RadioAdapter(
    var itemSource: List<SelectableModel>,
    var itemSelected: (SelectableModel) -> Unit = {}
) : RecyclerView.Adapter<RadioAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    init {
        // keep only the first selected item selected
        val selected = itemSource.firstOrNull { it.isSelected }
        /**
         * Clears every item except the first selected one, e.g. with B and C selected only B
         * stays. With none selected, all items pass the filter and are set false.
         */
        itemSource.filter { if (selected != null) it.id != selected.id else true }.forEach {
            it.isSelected = false
        }
    }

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
                findViewById<ImageView>(R.id.list_cell_selectable_image)
                    .setImageResource(R.drawable.radio_checked)
                findViewById<ImageView>(R.id.list_cell_selectable_image)
                    .setColorFilter(ContextCompat.getColor(context, R.color.registryPrimary6))
            } else {
                findViewById<ImageView>(R.id.list_cell_selectable_image)
                    .setImageResource(R.drawable.radio_unchecked)
                findViewById<ImageView>(R.id.list_cell_selectable_image)
                    .setColorFilter(ContextCompat.getColor(context, R.color.registryTertiaryLabel))
            }

            val lastCell = position == (this@RadioAdapter.itemCount - 1)
            this.findViewById<View>(R.id.list_cell_bottom_margin_view).visibility =
                if (lastCell) View.GONE else View.VISIBLE

            setOnClickListener {
                // look for previously selected model and deselect that one
                var index = itemSource.indexOfFirst { it.isSelected }
                // Runs only when another row was selected; tapping the already selected row skips
                // the clearing and keeps it selected.
                if (index >= 0 && index != position) {
                    itemSource.forEach { model -> model.isSelected = false }
                    // The old row is redrawn separately because the tapped row is notified on its
                    // own below.
                    this@RadioAdapter.notifyItemChanged(index)
                }
                // select the one that was just selected;
                model.isSelected = true
                this@RadioAdapter.notifyItemChanged(position)
                // Called on every tap, including a tap on the row that was already selected.
                itemSelected(model)
            }
        }
    }

    fun selectedItem(): SelectableModel? {
        return itemSource.firstOrNull { it.isSelected }
    }

    fun selectOther() {
        val selectedItem = this.selectedItem()
        // Returns early when the selection is already an "other" item, so nothing is cleared or
        // redrawn.
        if (selectedItem?.isOther() == true) {
            return
        }
        itemSource.forEach { it.isSelected = false }
        // Every item whose isOther() is true becomes selected, so more than one can end up
        // flagged. If none qualify, the list is left with nothing selected.
        itemSource.filter { it.isOther() }.forEach { it.isSelected = true }
        this.notifyDataSetChanged()
    }

    private var _otherInputView: EditText? = null
}
