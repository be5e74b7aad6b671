/*
 * Builds the rows of the customer account screen, and opens the matching detail fragment when a
 * row's title is tapped. Each row pairs a title with an optional detail line. Only the email row
 * has a detail, which is the current session customer's email address. The profile fragment gets a
 * shared result receiver, so any result it sends back makes the view refresh its adapter.
 */
package org.garrania.android.presenters.ecommerce.customer

import android.os.Bundle
import android.os.ResultReceiver
import org.garrania.android.models.UserSession
import org.garrania.android.models.common.DisplayText
import org.garrania.android.uifragments.ecommerce.customer.PaymentMethods
import org.garrania.android.uifragments.ecommerce.customer.Profile
import org.garrania.android.uifragments.ecommerce.customer.ShippingAddresses
import org.garrania.android.views.ecommerce.customer.ICustomer

class CustomerPresenter (var view: ICustomer.View): ICustomer.Presenter {

    /**
     * The handler is null, so onReceiveResult runs on whichever thread calls send. The result code
     * and data are ignored, and every result only triggers a refresh.
     */
    val receiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            view.updateAdapter()
        }
    }

    override fun profileItemSource(): List<Pair<DisplayText, DisplayText?>> {

        val source = mutableListOf<Pair<DisplayText,DisplayText?>>()
        source.add(
            Pair<DisplayText,DisplayText?>(
                DisplayText(
                    "Email Address",
                    onClickListener = { view.addFragment(Profile.getInstance(receiver), "PROFILE") }
                ),
                DisplayText(UserSession.customer.emailAddress, fontSize = 12F)
            )
        )
        // The payment methods and shipping addresses fragments get no receiver, so returning from
        // them does not reach updateAdapter through this presenter.
        source.add(
            Pair<DisplayText,DisplayText?>(
                DisplayText(
                    "Payment Methods",
                    onClickListener = { view.addFragment(PaymentMethods.getInstance(), "PAYMENT_METHODS") }
                ),
                null
            )
        )
        source.add(
            Pair<DisplayText,DisplayText?>(
                DisplayText(
                    "Shipping Addresses",
                    onClickListener = { view.addFragment(ShippingAddresses.getInstance(), "SHIPPING_ADDRESSES") }
                ),
                null
            )
        )

        return source

    }

}
