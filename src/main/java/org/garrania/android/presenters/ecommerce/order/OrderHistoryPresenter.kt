/*
 * Loads the customer's orders through OrderService and passes the full list to the view. It also
 * pulls out the order items that carry a redeemable code as gift card vouchers.
 */
package org.garrania.android.presenters.ecommerce.order

import org.garrania.android.models.ecommerce.order.OrderItem
import org.garrania.android.services.ecommerce.OrderService
import org.garrania.android.views.ecommerce.order.IOrderHistory

class OrderHistoryPresenter(var view: IOrderHistory.View) : IOrderHistory.Presenter {

    override fun itemSource() {
        view.presentLoadingScreen("Gathering Orders...")

        // On success, the view receives all orders, then the vouchers, and then the loading screen
        // is dismissed. On failure, the loading screen is dismissed before the error alert.
        OrderService.orders({ orders ->
            val redeemableGiftCardVouchers = ArrayList<OrderItem>()

            for (order in orders)
                for (orderItem in order.items)
                    // An item counts as a voucher only if it has redeem information with a
                    // non-empty code. It is then stamped with its order's placed date and order
                    // id.
                    if (orderItem.redeemInformation != null && orderItem.redeemInformation!!.code.isNotEmpty()) {
                        orderItem.orderDate = order.datePlacedLong()
                        orderItem.orderId = order.id
                        // A value of -1.0 is shown as 0.0, so a remaining value of -1.0 becomes
                        // 0.0 while 25.0 stays 25.0. The total value gets the same rule.
                        if (orderItem.redeemInformation!!.remainingValue == -1.0)
                            orderItem.redeemInformation!!.remainingValue = 0.0
                        if (orderItem.redeemInformation!!.totalValue == -1.0)
                            orderItem.redeemInformation!!.totalValue = 0.0
                        redeemableGiftCardVouchers.add(orderItem)
                    }

            view.allOrdersFinished(orders)
            view.giftCardVouchersFinished(redeemableGiftCardVouchers)
            view.dismissLoadingScreen()
        }, {
            view.dismissLoadingScreen()
            view.presentErrorAlert(it)
        })


    }
}
