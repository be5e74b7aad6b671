/*
 * Lists saved payment methods as expandable rows. Tapping a row reveals its options panel with
 * edit and delete buttons, plus a use button when useable is true; each button forwards the
 * PaymentMethod to the matching IPaymentMethods.View call. Only one row is expanded at a time.
 * selectedPosition records which one: the click handler sets it and onBindViewHolder reads it when
 * a row is redrawn. Bank accounts show the echeck image and account number, and credit cards show
 * the card image and card number.
 */
package org.garrania.android.recyclerview.ecommerce.customer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.enumerations.store.PaymentMethodType
import org.garrania.android.models.ecommerce.customer.PaymentMethod
import org.garrania.android.views.ecommerce.customer.IPaymentMethods

class PaymentMethodAdapter(var itemSource: List<PaymentMethod>, private var view: IPaymentMethods.View, private var useable: Boolean) : RecyclerView.Adapter<PaymentMethodAdapter.ViewHolder>() {

    /**
     * Adapter position of the expanded row; -1 means no row is expanded.
     */
    private var selectedPosition = -1

    override fun getItemCount(): Int {
        return itemSource.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_cell_payment_method, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: PaymentMethodAdapter.ViewHolder, position: Int) {
        val paymentMethod = itemSource[position]

        holder.itemView.apply {
            findViewById<TextView>(R.id.paymentMethodAddressTextView).text = paymentMethod.billTo.fullAddress()

            when (paymentMethod.type()) {
                PaymentMethodType.BankAccount -> {
                    findViewById<AppCompatImageView>(R.id.paymentMethodImageView).setImageDrawable(resources.getDrawable(R.drawable.echeck, null))
                    findViewById<TextView>(R.id.paymentMethodNumberTextView).text = paymentMethod.accountNumber
                }
                PaymentMethodType.CreditCard -> {
                    findViewById<AppCompatImageView>(R.id.paymentMethodImageView).setImageDrawable(resources.getDrawable(R.drawable.credit_card, null))
                    findViewById<TextView>(R.id.paymentMethodNumberTextView).text = paymentMethod.creditCardNumber
                }
                else -> return
            }

            // Every redrawn row collapses unless it is the selected one; this is how the
            // previously expanded row closes after notifyItemChanged.
            findViewById<LinearLayout>(R.id.paymentMethodOptionsLinearLayout).visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
            findViewById<AppCompatButton>(R.id.paymentMethodUseButton).visibility = if (useable) View.VISIBLE else View.GONE

            // Marks the old selection for rebind, which collapses it through the check above, then
            // records this row and expands it directly without a rebind. For example, with row 2
            // expanded, tapping row 5 rebinds row 2 collapsed and opens row 5.
            setOnClickListener {
                if (selectedPosition >= 0) notifyItemChanged(selectedPosition)
                selectedPosition = position
                findViewById<LinearLayout>(R.id.paymentMethodOptionsLinearLayout).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.paymentMethodUseButton).visibility = if (useable) View.VISIBLE else View.GONE
            }
            findViewById<AppCompatButton>(R.id.paymentMethodEditButton).setOnClickListener {
                view.editPaymentMethod(paymentMethod)
            }

            findViewById<AppCompatButton>(R.id.paymentMethodDeleteButton).setOnClickListener {
                view.deletePaymentMethod(paymentMethod)
            }

            findViewById<AppCompatButton>(R.id.paymentMethodUseButton).setOnClickListener {
                view.usePaymentMethod(paymentMethod)
            }
        }
    }

    /**
     * Returns the method at an adapter position straight from itemSource; an out-of-range pos
     * throws IndexOutOfBoundsException.
     */
    fun getPaymentMethod(pos: Int): PaymentMethod {
        return itemSource[pos]
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
