/*
 * Builds a credit-card payment request from an amount, the credit-card method id and billing
 * details. The secondary constructors chain: a CreditCard account, descriptor and token flow into
 * PaymentDetails, whose fields are copied from the account.
 */
package org.garrania.android.models.requestmodels.payment

import org.garrania.android.enumerations.user.payment.PaymentType
import org.garrania.android.models.provider.payment.CreditCard

data class CC(
        val amount: Double = 0.0,
        val paymentMethodId: Int = PaymentType.CreditCard.id,
        val paymentDetails: PaymentDetails = PaymentDetails()) {
    /**
     * The method id is always PaymentType.CreditCard.id when this constructor is used.
     */
    constructor(amount: Double = 0.0, acct: CreditCard, descriptor: String, token: String) : this(amount, PaymentType.CreditCard.id, PaymentDetails(acct, descriptor, token))
    data class PaymentDetails(
            var validationEnabled: Boolean = true,
            var dataDescriptor: String = "",
            var dataValue: String = "",
            var email: String = "",
            var addressLine: String = "",
            var locality: String = "",
            var firstName: String = "",
            var country: String = "",
            var postalCode: String = "",
            var lastName: String = "",
            var stateAdministrativeArea: String? = null,
            var provinceAdministrativeArea: String? = null
    ){
        // take(2) keeps only the first two characters of the country code, so "USA" becomes "US".
        constructor(acct: CreditCard, descriptor: String, token: String): this(true, descriptor, token, acct.email, acct.address.street,
                acct.address.city, acct.firstName, acct.address.country.code.take(2),
                acct.address.zipCode, acct.lastName){
            // Only one area field gets the stateProvince code, chosen by country prefix; any other
            // country leaves both null.
            if(this.country.startsWith("US")) this.stateAdministrativeArea = acct.address.stateProvince.code
            else if(this.country.startsWith("CA")) this.provinceAdministrativeArea = acct.address.stateProvince.code
        }
    }
}
