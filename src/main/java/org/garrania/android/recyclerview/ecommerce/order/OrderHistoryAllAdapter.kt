/*
 * Lists past orders, one row per Order with title, placed date, status and total. Tapping a row
 * hands that Order to the IOrderHistoryAll.View given at construction, through orderDetails. The
 * adapter keeps no selection or other state beyond itemSource.
 */
package org.garrania.android.recyclerview.ecommerce.order

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.list_cell_order_history.view.*

import org.garrania.android.R
import org.garrania.android.models.ecommerce.order.Order
import org.garrania.android.utility.extensionfunctions.toMoney
import org.garrania.android.views.ecommerce.order.IOrderHistoryAll

class OrderHistoryAllAdapter(val view: IOrderHistoryAll.View, var itemSource: List<Order>) : RecyclerView.Adapter<OrderHistoryAllAdapter.ViewHolder>() {

    /**
     * Get item count
     */
    override fun getItemCount(): Int {
        return itemSource.size
    }

    /**
     * OnCreate view holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_order_history, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * On bind view holder
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemSource[position]

        // Set values to elements
        holder.itemView.orderTitleTextView.text = item.title()
        // Each text field gets a fixed English label prefix. datePlacedLong, displayName and
        // toMoney supply only the value after the label.
        holder.itemView.orderDateTextView.text = "Date: ${item.datePlacedLong()}"
        holder.itemView.orderStatusTextView.text = "Status: ${item.status.displayName}"
        holder.itemView.orderTotalTextView.text = "Total: ${item.total.toMoney()}"

        // Bind cell click listener
        holder.itemView.setOnClickListener {

            view.orderDetails(item)
        }
    }

    /***********************************************************************************************
     * View holders
     ***********************************************************************************************/

    /**
     * ViewHolder
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
