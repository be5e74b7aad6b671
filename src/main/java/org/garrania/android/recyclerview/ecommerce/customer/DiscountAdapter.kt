/*
 * Lists the discounts applied to an order, showing each one's coupon code, applied amount and
 * remaining value. A remove button hands the discount back to the view's removeCouponCode. The
 * list lives in the public itemSource, which callers may replace; the adapter keeps no other
 * state.
 */
package org.garrania.android.recyclerview.ecommerce.customer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.models.ecommerce.store.Discount
import org.garrania.android.utility.extensionfunctions.toMoney
import org.garrania.android.views.ecommerce.customer.IDiscount

class DiscountAdapter(var itemSource: List<Discount>, var view: IDiscount.View) : RecyclerView.Adapter<DiscountAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return itemSource.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_discount, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: DiscountAdapter.ViewHolder, position: Int) {
        val discount = itemSource[position]

        holder.itemView.apply {
            // An applied value of exactly zero hides the amount and remaining labels, and
            // INVISIBLE rather than GONE keeps their space so the row does not shift. The else
            // branch shows them again because a recycled cell may have been hidden by an earlier
            // zero discount.
            if (discount.appliedValue == 0.0) {
                findViewById<TextView>(R.id.discountAmountTextView).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.discountRemainingValueTextView).visibility = View.INVISIBLE
            }
            else {
                findViewById<TextView>(R.id.discountAmountTextView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.discountRemainingValueTextView).visibility = View.VISIBLE
            }
            // Texts are set in both cases, so the hidden labels still hold current values.
            findViewById<TextView>(R.id.discountAmountTextView).text = discount.appliedValue.toMoney()
            findViewById<TextView>(R.id.discountCodeTextView).text = discount.couponCode
            findViewById<TextView>(R.id.discountRemainingValueTextView).text = "(" + discount.remaining().toMoney() + " remaining)"
            findViewById<AppCompatButton>(R.id.discountRemoveButton).setOnClickListener {
                view.removeCouponCode(discount)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
