/*
 * Lists gift card and voucher order items, reusing the order history row layout. The status field
 * shows the redeem code, and the total field shows the total and remaining value. Taps pass the
 * tapped OrderItem to the IOrderHistoryGiftCardVoucher.View through giftCardVoucherDetails. Every
 * item in itemSource must carry redeemInformation for a row to bind.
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
import org.garrania.android.views.ecommerce.order.IOrderHistoryGiftCardVoucher

class OrderHistoryGiftCardVoucherAdapter(val view: IOrderHistoryGiftCardVoucher.View, var itemSource: List<OrderItem>) : RecyclerView.Adapter<OrderHistoryGiftCardVoucherAdapter.ViewHolder>() {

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
        holder.itemView.orderTitleTextView.text = item.description
        holder.itemView.orderDateTextView.text = "Date: ${item.orderDate}"
        // The !! makes non-null redeemInformation a precondition. Binding an item without it
        // throws a NullPointerException during scrolling, so itemSource must hold only items that
        // have redeem data.
        holder.itemView.orderStatusTextView.text = "Code: ${item.redeemInformation!!.code}"
        // Both amounts come from redeemInformation and are formatted by toMoney, giving text of
        // the form "Value: <total> (<remaining> remaining)".
        holder.itemView.orderTotalTextView.text = "Value: ${item.redeemInformation!!.totalValue.toMoney()} (${item.redeemInformation!!.remainingValue.toMoney()} remaining)"

        // Bind cell click listener
        holder.itemView.setOnClickListener {
            view.giftCardVoucherDetails(item)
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
