package org.garrania.android.views.ecommerce.order

import androidx.fragment.app.Fragment
import org.garrania.android.models.ecommerce.order.Order

interface IOrderHistoryAll {
    /**
     * itemSource returns Unit; orders must reach the view through callbacks such as presentOrders.
     */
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

        // Delegate to Parent View Controller
        fun presentOrders(orders: List<Order>)

        // Interface Management
        fun orderDetails(order: Order)
    }
}
