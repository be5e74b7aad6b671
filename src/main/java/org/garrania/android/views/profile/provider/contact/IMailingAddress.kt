/*
 * Presenter contract for a mailing address: it takes possibly null country and state codes, offers
 * states for the countries, validates input, and saves a ValidatedAddress.
 */
package org.garrania.android.views.profile.provider.contact

import org.garrania.android.models.ecommerce.address.ValidatedAddress
import org.garrania.android.models.profile.provider.contact.StateModel

interface IMailingAddress {
    interface Presenter {
        fun save(validatedAddress: ValidatedAddress, onSuccess: () -> Unit, onError: (String) -> Unit)
        /**
         * Validation declares three callbacks: one with no arguments for input checks, one taking
         * an address plus a list of addresses, and one for an error message.
         */
        fun validate(
            onInputValidationSuccess: () -> Unit,
            onApiValidationSuccess: (ValidatedAddress, List<ValidatedAddress>) -> Unit,
            onError: (String) -> Unit
        )

        fun country(countryCode: String?)
        fun state(stateCode: String?)
        fun statesForCountries(): List<StateModel>
    }
}
