/*
 * Shows redeem information for order items in the order history row layout. It fills title, date,
 * redeem code, and total-with-remaining value the same way as the gift card and voucher list. Each
 * row is built from itemSource alone, which getItemCount and onBindViewHolder both read directly.
 */
package org.garrania.android.recyclerview.ecommerce.order

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.list_cell_order_history.view.*

import org.garrania.android.R
import org.garrania.android.models.ecommerce.order.OrderItem
import org.garrania.android.utility.extensionfunctions.toMoney
import org.garrania.android.views.ecommerce.order.IOrderHistoryAll

class ReedemInfoAdapter(val view: IOrderHistoryAll.View, var itemSource: List<OrderItem>) : RecyclerView.Adapter<ReedemInfoAdapter.ViewHolder>() {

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
        // The item is fetched by position from the same list getItemCount measures, so the two
        // stay consistent as long as itemSource is not changed without notifying the adapter.
        val item = itemSource[position]

        // Set values to elements
        holder.itemView.orderTitleTextView.text = item.description
        holder.itemView.orderDateTextView.text = "Date: ${item.orderDate}"
        // Every item needs non-null redeemInformation, since !! throws a NullPointerException on
        // null. The code, totalValue and remainingValue all come from it.
        holder.itemView.orderStatusTextView.text = "Code: ${item.redeemInformation!!.code}"
        // toMoney formats both amounts, so a row reads "Value: <total> (<remaining> remaining)".
        holder.itemView.orderTotalTextView.text = "Value: ${item.redeemInformation!!.totalValue.toMoney()} (${item.redeemInformation!!.remainingValue.toMoney()} remaining)"

        // Bind cell click listener
        holder.itemView.setOnClickListener { }
    }

    /***********************************************************************************************
     * View holders
     ***********************************************************************************************/

    /**
     * ViewHolder
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
