/*
 * Declares a gift card voucher history list, also nested in a class: itemSource returns nothing,
 * and the View presents OrderItem entries, opens details for one item, and shows or hides loading
 * and error alerts.
 */
package org.garrania.android.views.ecommerce.order

import androidx.fragment.app.Fragment
import org.garrania.android.models.ecommerce.order.OrderItem

class IOrderHistoryGiftCardVoucher {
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

        // Interface Management
        fun presentGiftCardVouchers(items: List<OrderItem>)
        fun giftCardVoucherDetails(item: OrderItem)
    }
}
