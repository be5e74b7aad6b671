/*
 * Shows the shipping addresses in itemSource as RecyclerView rows, where at most one tapped row is
 * expanded to show edit, delete and, when useable is true, use buttons. Button taps pass the row's
 * address to the IShippingAddresses.View. selectedPosition holds the expanded row:
 * onBindViewHolder reads it to set each row's options visibility, and the row click updates it and
 * rebinds the old row. updateItemSource clears that selection and rebinds every row, so it is the
 * call to make once itemSource has changed.
 */
package org.garrania.android.recyclerview.ecommerce.customer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.ecommerce.address.ValidatedAddress
import org.garrania.android.utility.extensionfunctions.bold
import org.garrania.android.views.ecommerce.customer.IShippingAddresses

class ShippingAddressAdapter(var itemSource: List<ValidatedAddress>,
                             private var view: IShippingAddresses.View,
                             private var useable: Boolean) : RecyclerView.Adapter<ShippingAddressAdapter.ViewHolder>() {

    /**
     * -1 means no row is expanded, and the click handler's guard treats any negative value the
     * same way.
     */
    private var selectedPosition = -1

    override fun getItemCount(): Int {
        return this.itemSource.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_shipping_address, parent, false)

        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val address = this.itemSource[position]

        holder.itemView.findViewById<TextView>(R.id.shippingAddressNumberTextView).text = address.name()
        holder.itemView.findViewById<TextView>(R.id.shippingAddressNumberTextView).textSize = 14f
        holder.itemView.findViewById<TextView>(R.id.shippingAddressNumberTextView).bold()

        holder.itemView.findViewById<TextView>(R.id.shippingAddressAddressTextView).text = address.fullAddress()
        holder.itemView.findViewById<TextView>(R.id.shippingAddressAddressTextView).textSize = 12f

        // Both branches are set on every bind because recycled holders may still show another
        // row's expanded state.
        holder.itemView.findViewById<LinearLayout>(R.id.shippingAddressOptionsLinearLayout).visibility =
            if (position == selectedPosition) { View.VISIBLE } else { View.GONE }
        holder.itemView.findViewById<AppCompatButton>(R.id.shippingAddressUseButton).visibility =
            if (useable) { View.VISIBLE } else { View.GONE }

        // Selecting a row collapses the previously selected one and shows this row's options.
        holder.itemView.setOnClickListener {
            // The old row rebinds after selectedPosition changes, so it collapses. For example,
            // with row 2 expanded and row 5 tapped, row 2 rebinds with selectedPosition 5 and its
            // options become GONE.
            if (selectedPosition >= 0) { notifyItemChanged(selectedPosition) }
            selectedPosition = position
            // The tapped row is updated in place rather than rebound.
            holder.itemView.findViewById<LinearLayout>(R.id.shippingAddressOptionsLinearLayout).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatButton>(R.id.shippingAddressUseButton).visibility =
                if (useable) { View.VISIBLE } else { View.GONE }
        }

        // Each handler captures the address bound to this row.
        holder.itemView.findViewById<AppCompatButton>(R.id.shippingAddressEditButton).setOnClickListener {
            this.view.editShippingAddress(address)
        }

        holder.itemView.findViewById<AppCompatButton>(R.id.shippingAddressDeleteButton).setOnClickListener {
            this.view.deleteShippingAddress(address)
        }

        holder.itemView.findViewById<AppCompatButton>(R.id.shippingAddressUseButton).setOnClickListener {
            this.view.useShippingAddress(address)
        }
    }

    /**
     * Clearing the index stops a stale selection from expanding a different row or pointing past
     * the end of a shorter list.
     */
    fun updateItemSource() {
        this.selectedPosition = -1
        this.notifyDataSetChanged()
    }

    /**
     * A pos outside itemSource throws IndexOutOfBoundsException.
     */
    fun getShippingAddress(pos: Int): ValidatedAddress {
        return this.itemSource[pos]
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
