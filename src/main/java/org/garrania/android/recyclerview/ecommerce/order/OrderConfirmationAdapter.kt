/*
 * Shows a list of styled text rows for the order confirmation page, one row per DisplayText in
 * itemSource. onCreateViewHolder inflates a row with a card and a text view. onBindViewHolder
 * copies the item's size, colour, style, text and click action onto that row. itemSource is read
 * on every bind and count query, so a replaced list shows only after the usual adapter change
 * notification.
 */
package org.garrania.android.recyclerview.ecommerce.order

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.list_cell_order_confirmation.view.*

import org.garrania.android.R
import org.garrania.android.models.common.DisplayText
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.utility.extensionfunctions.bold
import org.garrania.android.utility.extensionfunctions.boldAndItalicize
import org.garrania.android.utility.extensionfunctions.italicize

/**
 * Adapter to use with order confirmation page
 */
class OrderConfirmationAdapter(var itemSource: List<DisplayText>) : RecyclerView.Adapter<OrderConfirmationAdapter.ViewHolder>() {

    /**
     * OnCreate view holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_order_confirmation, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * On bind view holder
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemSource[position]
        holder.itemView.rowTextView.textSize = item.size
        holder.itemView.rowTextView.setTextColor(UtilFunctions.getColor(item.color))
        // Every branch sets a style because rows are recycled. The last branch builds a NORMAL
        // typeface from the current one, so a row that last showed a bold or italic item does not
        // keep that style.
        if (item.bold && item.italic)
            holder.itemView.rowTextView.boldAndItalicize()
        else if (item.bold)
            holder.itemView.rowTextView.bold()
        else if (item.italic)
            holder.itemView.rowTextView.italicize()
        else
            holder.itemView.rowTextView.typeface = Typeface.create(holder.itemView.rowTextView.typeface, Typeface.NORMAL)
        // The listener is replaced on each bind, so a tap runs the action of the item shown now,
        // not of a row's earlier occupant.
        holder.itemView.orderConfirmationCardView.setOnClickListener { item.action.invoke() }
        holder.itemView.rowTextView.text = item.text
    }

    /**
     * Get item count
     */
    override fun getItemCount(): Int {
        return itemSource.size
    }

    /***********************************************************************************************
     * View holders
     ***********************************************************************************************/

    /**
     * ViewHolder
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
