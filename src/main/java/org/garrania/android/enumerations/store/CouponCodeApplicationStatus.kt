/*
 * Maps coupon application status ids 1 to 5, and fromId returns Invalid when first finds no match,
 * for example for id 0.
 */
package org.garrania.android.enumerations.store

enum class CouponCodeApplicationStatus(val id: Int) {
    Invalid(1), NotAppliedInCart(2), AppliedInCart(3), AppliedInOrder(4), GiftCardCorrection(5);

    companion object {
        fun fromId(id: Int): CouponCodeApplicationStatus = try {
            values().first { it.id == id }
        } catch (e: Exception) {
            Invalid
        }
    }
}
