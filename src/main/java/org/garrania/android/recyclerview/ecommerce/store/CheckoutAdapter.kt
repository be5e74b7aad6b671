/*
 * Lists the lines of an order for checkout, one row per OrderDetail, each with a title and a
 * formatted cost. The list is fixed at construction, since itemSource is a val and no method
 * replaces it.
 */
package org.garrania.android.recyclerview.ecommerce.store

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.ecommerce.order.OrderDetail
import org.garrania.android.utility.extensionfunctions.toMoney

class CheckoutAdapter(val itemSource: List<OrderDetail>) : RecyclerView.Adapter<CheckoutAdapter.ViewHolder>() {
    override fun getItemCount(): Int = itemSource.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_cell_order_detail, parent, false)
        return CheckoutAdapter.ViewHolder(view)
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val orderDetail = itemSource[position]
        with (holder.itemView) {
            // The title joins itemOrdered and itemAmount with " x " between them, and the cost
            // goes through toMoney.
            val orderTitle = "${orderDetail.itemOrdered} x ${orderDetail.itemAmount}"
            findViewById<TextView>(R.id.orderDetailTitle).text = orderTitle
            findViewById<TextView>(R.id.orderDetailCost).text = orderDetail.itemCost.toMoney()
        }
    }
}
