/*
 * Lists the candidate matches for an address, followed by the submitted address as one extra last
 * row. A tapped row sends its address to the IValidateAddress.View. Before each row is drawn, the
 * submitted address's authNetAddressId and names are copied onto that row's address. Whichever
 * address is picked therefore carries the submitted identity. Each row shows two or three address
 * lines, depending on whether streetAddress2 has text.
 */
package org.garrania.android.recyclerview.ecommerce.customer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.ecommerce.address.ValidatedAddress
import org.garrania.android.views.ecommerce.customer.IValidateAddress

class ValidateAddressAdapter(var submitted: ValidatedAddress,
                             var matches: List<ValidatedAddress>,
                             private var view: IValidateAddress.View) :
    RecyclerView.Adapter<ValidateAddressAdapter.ViewHolder>() {

    private var selectedPosition = -1

    override fun getItemCount(): Int {
        // For example, 2 matches give 3 rows: indices 0 and 1 are matches and index 2 is the
        // submitted address.
        return this.matches.size + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_validate_address, parent, false)

        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The extra last row shows the address as it was submitted.
        var address = this.submitted

        if (position < this.matches.size) {
            address = this.matches[position]
        }

        // This changes the objects in matches themselves. Null names become empty strings, while
        // authNetAddressId is copied as it is.
        address.authNetAddressId = this.submitted.authNetAddressId
        address.firstName = this.submitted.firstName ?: ""
        address.lastName = this.submitted.lastName ?: ""

        // The first label appears only on the last row, which is the submitted address.
        holder.itemView.findViewById<AppCompatTextView>(R.id.validateAddressFirstLabel).visibility =
            if (position == this.itemCount - 1) { View.VISIBLE } else { View.GONE }
        // With no second street line, the street goes in the second label and the city, state and
        // zip in the third, and the fourth label is hidden. Otherwise the three lines fill the
        // second, third and fourth labels.
        if (address.streetAddress2 == null || address.streetAddress2!!.isEmpty()) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.validateAddressFourthLabel).visibility = View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.validateAddressSecondLabel).text = address.streetAddress
            holder.itemView.findViewById<AppCompatTextView>(R.id.validateAddressThirdLabel).text = address.cityStateZip()
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.validateAddressFourthLabel).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.validateAddressSecondLabel).text = address.streetAddress
            holder.itemView.findViewById<AppCompatTextView>(R.id.validateAddressThirdLabel).text = address.streetAddress2
            holder.itemView.findViewById<AppCompatTextView>(R.id.validateAddressFourthLabel).text = address.cityStateZip()
        }

        // The captured address already holds the copied id and names.
        holder.itemView.setOnClickListener {
            this.view.selectAddress(address)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
