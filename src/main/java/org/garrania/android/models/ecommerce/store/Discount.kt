/*
 * Maps a voucher from JSON through Gson, where @SerializedName links the voucher-prefixed keys to
 * shorter property names.
 */
package org.garrania.android.models.ecommerce.store

import com.google.gson.annotations.SerializedName

data class Discount(
        @SerializedName("voucherCouponCode") var couponCode: String,
        var regLevel: String,
        @SerializedName("voucherType") var type: Int,
        @SerializedName("voucherConstantName") var constantName: String,
        var isValid: Boolean,
        @SerializedName("voucherTotalValue") var totalValue: Double,
        @SerializedName("voucherRemainingValue") var remainingValue: Double,
        var appliedValue: Double = 0.0
) {
    /**
     * For example, remainingValue 50.0 with appliedValue 20.0 gives 30.0; appliedValue defaults to
     * 0.0, so at first this equals remainingValue.
     */
    fun remaining() = remainingValue - appliedValue
}
