/*
 * Shows the redemption details of one purchased order item, which arrives through fragment
 * arguments. getInstance stores the item as a Parcelable under ITEM, and onViewCreated reads it
 * back into orderItem. onViewCreated then sets the navigation title from the item name and wires
 * the back button. It calls setupUI last, because setupUI fills the text views from orderItem and
 * its redeemInformation, which must already be set.
 */
package org.garrania.android.uifragments.ecommerce.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import org.garrania.android.R
import org.garrania.android.models.ecommerce.order.OrderItem
import org.garrania.android.utility.extensionfunctions.toMoney
import org.garrania.android.views.ecommerce.order.IRedeemInformation

class RedeemInformation : Fragment(), IRedeemInformation.View {
    companion object {
        private const val ITEM = "ORDER_ITEM"

        const val Tag = "REDEEM_INFORMATION"

        /**
         * The item goes into the arguments Bundle rather than a constructor parameter because the
         * framework restores arguments when it recreates the fragment.
         */
        fun getInstance(item : OrderItem) : RedeemInformation {
            val fragment = RedeemInformation()

            val bundle = Bundle()
            bundle.putParcelable(ITEM, item)

            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var orderItem : OrderItem

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_redeem_information, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the fragment was created without getInstance, since ITEM would then be
        // absent.
        orderItem = requireArguments().getParcelable(ITEM)!!

        // Matching ignores case and tests voucher first. For example, "Holiday GiftCard"
        // lowercases to "holiday giftcard" and gets the gift card title, while "Gift Card" with a
        // space matches neither and gets the generic details title.
        if (orderItem.name.lowercase().contains("voucher")) {
            requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.voucher_details)
        } else if (orderItem.name.lowercase().contains("giftcard")) {
            requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.gift_card_details)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).text = getString(R.string.details)
        }

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

        setupUI()
    }

    private fun setupUI() {
        requireView().findViewById<TextView>(R.id.redeemOrderDateTextView).text = "Order Date: ${orderItem.orderDate}"
        requireView().findViewById<TextView>(R.id.redeemOrderNumberTextView).text = "Order Number: ${orderItem.orderId}"
        // Each redeemInformation!! here throws if the item carries no redeem data.
        requireView().findViewById<TextView>(R.id.redeemCodeTextView).text = orderItem.redeemInformation!!.code
        requireView().findViewById<TextView>(R.id.redeemTotalValueTextView).text = orderItem.redeemInformation!!.totalValue.toMoney()
        requireView().findViewById<TextView>(R.id.redeemRemainingValueTextView).text = orderItem.redeemInformation!!.remainingValue.toMoney()
    }
}
