/*
 * Holds one line item's id, amount and text fields; every property has a default except
 * feeDescription, which callers must supply.
 */
package org.garrania.android.models.provider.payment

data class LineItem (var id: Int = 0,
                     var amount: Double = 0.0,
                     var transactionCode: String = "",
                     var paymentMethodDescription: String = "",
                     var paymentSubmittedDate: String = "",
                     var feeDescription: String)
