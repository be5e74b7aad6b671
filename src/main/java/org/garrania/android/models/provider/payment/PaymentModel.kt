/*
 * Holds one payment record as a mutable data class whose every field has a default, so an instance
 * can be built empty and filled in field by field; total is derived rather than stored.
 */
package org.garrania.android.models.provider.payment

data class PaymentModel(
        var id: Int = 0,
        var paymentMethodId: Int = 0,
        var voucherId: String? = null,
        var moneyOrderId: String? = null,
        var gatewayId: String? = "",
        var paymentStatusId: Int = 0,
        var amount: Double = 0.0,
        var renewalFee: Double = 0.0,
        var lateFee: Double = 0.0,
        var paymentSubmittedDate: String? = null,
        var createdDate: String? = null,
        var createdBy: Int = 0,
        var lastModifiedDate: String? = null,
        var lastModifiedBy: Int = 0,
        var paymentMethodDescription: String? = null,
        var levelDescription: String? = null,
        var applicationCredit: ApplicationCredit? = null
) {
    /**
     * Recomputed on each read from renewalFee and lateFee only, leaving amount out: 50.0 + 10.0
     * gives 60.0 whatever amount holds; being outside the constructor, it takes no part in equals
     * or copy.
     */
    val total: Double
        get() = renewalFee + lateFee
}
