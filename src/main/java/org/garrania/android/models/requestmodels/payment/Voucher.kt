/*
 * Voucher payment request, whose payment method id defaults to the Voucher payment type.
 */
package org.garrania.android.models.requestmodels.payment

import org.garrania.android.enumerations.user.payment.PaymentType

data class Voucher(
    val voucherId: String,
    val amount: Double,
    val paymentMethodId: Int = PaymentType.Voucher.id
)
