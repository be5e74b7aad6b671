/*
 * Lists the items of one order, each with its image, description, quantity and line total. Items
 * that carry redeemInformation also show a details label and button. onBindViewHolder fills a
 * recycled row from itemSource and forwards button taps to the IOrderDetail.View passed in. The
 * adapter holds no other state, so the view and list given at construction drive all behaviour.
 */
package org.garrania.android.recyclerview.ecommerce.order

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.list_cell_order_detail.view.*

import org.garrania.android.R
import org.garrania.android.models.ecommerce.order.OrderItem
import org.garrania.android.utility.extensionfunctions.toMoney
import org.garrania.android.views.ecommerce.order.IOrderDetail

class OrderDetailAdapter(var view: IOrderDetail.View, var itemSource: ArrayList<OrderItem>) : RecyclerView.Adapter<OrderDetailAdapter.ViewHolder>() {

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
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_order_detail, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * On bind view holder
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemSource[position]

        // Bind values to elements
        holder.itemView.orderDetailImage.setImageBitmap(item.image)
        // This gives a title such as "Mug x 2". Because of toInt, only the whole-number part of
        // the quantity is shown.
        holder.itemView.orderDetailTitle.text = "${item.description} x ${item.quantity.toInt()}"
        holder.itemView.orderDetailCost.text = item.total.toMoney()


        // Both branches set visibility and gravity because a recycled row keeps whatever the
        // previous item set. With details shown, the title is aligned bottom-start. Otherwise it
        // is centred vertically.
        if(item.redeemInformation != null)
        {
            holder.itemView.orderDetailViewDetails.visibility = View.VISIBLE
            holder.itemView.orderDetailsCellViewDetailsButton.visibility = View.VISIBLE
            holder.itemView.orderDetailTitle.gravity = Gravity.BOTTOM or Gravity.START
        }
        else
        {
            holder.itemView.orderDetailViewDetails.visibility = View.GONE
            holder.itemView.orderDetailsCellViewDetailsButton.visibility = View.GONE
            holder.itemView.orderDetailTitle.gravity = Gravity.CENTER_VERTICAL or Gravity.START
        }
        // Set button on click
        holder.itemView.orderDetailsCellViewDetailsButton.setOnClickListener { view.viewRedeemInformation(item) }
    }

    /***********************************************************************************************
     * View holders
     ***********************************************************************************************/

    /**
     * ViewHolder
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
