/*
 * Declares order history contracts nested in a class rather than an interface. The Presenter's
 * itemSource returns nothing, and the View receives all orders and gift card voucher items through
 * two separate finished callbacks.
 */
package org.garrania.android.views.ecommerce.order

import androidx.fragment.app.Fragment
import org.garrania.android.models.ecommerce.order.Order
import org.garrania.android.models.ecommerce.order.OrderItem

class IOrderHistory {
    interface Presenter {
        // Data Sources
        fun itemSource()
    }

    interface View {
        // View Controller Management Delegate
        fun addFragment(fragment: Fragment, fragmentTag: String)

        // Interface Controlled
        fun presentLoadingScreen(message: String)
        fun dismissLoadingScreen()
        fun presentErrorAlert(message: String)

        // Sent Request Methods
        fun allOrdersFinished(orders: List<Order>)
        fun giftCardVouchersFinished(items: List<OrderItem>)
    }
}
