/*
 * Each payment kind's get and put names; put defaults to get, as for Payment.
 */
package org.garrania.android.enumerations.api

enum class PaymentApiType(
    val get: String,
    val put: String = get
) {
    Payment("payment"),
    LateFee("latefeepayment", "record-and-apply-late-fee")
}
