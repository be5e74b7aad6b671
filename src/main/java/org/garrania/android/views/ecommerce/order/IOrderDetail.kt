/*
 * Declares an order detail screen: the Presenter's receipt email and print calls return nothing,
 * and the View adds fragments, shows or hides loading, shows error alerts and opens redeem
 * information for an OrderItem.
 */
package org.garrania.android.views.ecommerce.order

import androidx.fragment.app.Fragment
import org.garrania.android.models.ecommerce.order.OrderItem

interface IOrderDetail {
    interface Presenter {
        // Http Requests
        fun emailReceipt()
        fun printReceipt()
    }

    interface View {
        // View Controller Management Delegate
        fun addFragment(fragment: Fragment, fragmentTag: String)

        // Interface Controlled
        fun dismissLoadingScreen()
        fun presentLoadingScreen(message: String)
        fun presentErrorAlert(message: String)

        // Interface Management
        fun viewRedeemInformation(item: OrderItem)
    }
}
