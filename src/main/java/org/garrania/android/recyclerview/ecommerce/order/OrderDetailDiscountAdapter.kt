/*
 * Lists the coupon codes applied to an order, showing each code beside its value. The adapter
 * keeps no state besides itemSource, which each bind and count call reads directly. Rows have no
 * click handling.
 */
package org.garrania.android.recyclerview.ecommerce.order

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.list_cell_order_detail_discount.view.*

import org.garrania.android.R
import org.garrania.android.models.ecommerce.store.CouponCode
import org.garrania.android.utility.extensionfunctions.toMoney

class OrderDetailDiscountAdapter(var itemSource: ArrayList<CouponCode>) : RecyclerView.Adapter<OrderDetailDiscountAdapter.ViewHolder>() {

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
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_order_detail_discount, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * On bind view holder
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemSource[position]
        // Bind values to elements
        holder.itemView.orderDetailDiscountCodeTextView.text = item.code
        // The parentheses wrap whatever toMoney returns for valueInMainCurrency. No sign is added,
        // so a value always appears as "(" plus the formatted amount plus ")".
        holder.itemView.orderDetailDiscountValueTextView.text = "(${item.valueInMainCurrency.toMoney()})"
    }

    /***********************************************************************************************
     * View holders
     ***********************************************************************************************/

    /**
     * ViewHolder
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
