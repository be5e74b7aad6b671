/*
 * Holds a cart's stored totals, items and coupons for Gson mapping, plus helpers that derive the
 * item count, the discount sum and whether payment is needed.
 */
package org.garrania.android.models.ecommerce.store

import com.google.gson.annotations.SerializedName
import org.garrania.android.models.common.Notification

data class ShoppingCart(
        var shoppingCartId: Int = 0,
        var shoppingCartGuid: String = "",
        var totalTax: Double = 0.0,
        var totalShipping: Double = 0.0,
        var grandTotal: Double = 0.0,
        var isEmpty: Boolean = true,
        @SerializedName("cartItems")
        var items: MutableList<CartItem> = arrayListOf(),
        var totalItemsPrice: Double = 0.0,
        var errorMessages: List<String> = arrayListOf(),
        var needsShippingAddress: Boolean = false,
        var appliedCouponCodes: ArrayList<CouponCode> = arrayListOf(),
        var notification: Notification? = null,
        var itemsDiscount: Double = 0.0,
        var orderDiscount: Double = 0.0) {

    /**
     * Sums quantities, not entries: two items with quantities 2 and 3 give 5, and an empty list
     * gives 0.
     */
    fun totalItems(): Int {
        return items.map { it.quantity }.sum()
    }

    /**
     * Adds every coupon's valueInMainCurrency to both stored discount fields; with no coupons,
     * only those two fields count.
     */
    fun totalDiscounts(): Double {
        return appliedCouponCodes.map { it.valueInMainCurrency }.sum() + itemsDiscount + orderDiscount
    }

    /**
     * The check is strictly greater than zero, so a grand total of 0.0 needs no payment method.
     */
    fun needsPaymentMethod(): Boolean {
        return grandTotal > 0.0
    }

}
