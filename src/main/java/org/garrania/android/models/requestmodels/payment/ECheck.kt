/*
 * Builds an e-check payment request from a BankAccount. The secondary constructors copy the
 * account's type id, number, routing number, name and address into PaymentDetails. The payment
 * method id defaults to the ECheck payment type, and validation defaults to enabled.
 */
package org.garrania.android.models.requestmodels.payment

import org.garrania.android.enumerations.user.payment.PaymentType
import org.garrania.android.models.provider.payment.BankAccount

data class ECheck(
    val amount : Double = 0.0,
    val paymentMethodId : Int = PaymentType.ECheck.id,
    val paymentDetails : PaymentDetails
) {

    /**
     * Passes amount by position and paymentDetails by name, so paymentMethodId keeps its ECheck
     * default.
     */
    constructor(acct : BankAccount, amount: Double)
        : this(amount, paymentDetails = PaymentDetails(acct))

    data class PaymentDetails(
        var validationEnabled: Boolean = true,
        var accountType: Int,
        var accountNumber: String,
        var routingNumber: String,
        var nameOnAccount: String,
        var addressLine: String,
        var locality: String,
        var stateAdministrativeArea: String? = null,
        var provinceAdministrativeArea: String? = null,
        var country: String,
        var postalCode: String
    ) {
        constructor(acct: BankAccount) : this(
            accountType = acct.type.id,
            accountNumber = acct.number,
            routingNumber = acct.routingNumber,
            nameOnAccount = acct.name,
            addressLine = acct.address.street,
            locality = acct.address.city,
            country = acct.address.country.code,
            postalCode = acct.address.zipCode
        ){
            // The country code prefix decides which administrative-area field gets the state or
            // province code; any other country leaves both null.
            if(country.startsWith("US")){
                stateAdministrativeArea = acct.address.stateProvince.code
            } else if(country.startsWith("CA")) {
                provinceAdministrativeArea = acct.address.stateProvince.code
            }
        }
    }
}
