/*
 * Supplies the order detail screen's presenter, with print and email receipt entry points.
 */
package org.garrania.android.presenters.ecommerce.order

import org.garrania.android.views.ecommerce.order.IOrderDetail

class OrderDetailPresenter: IOrderDetail.Presenter {
    override fun printReceipt() {
    }

    override fun emailReceipt() {
    }
}
