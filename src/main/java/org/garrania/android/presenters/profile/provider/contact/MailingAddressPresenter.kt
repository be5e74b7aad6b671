/*
 * Holds the fields of a mailing address form, filled from the user's stored profile address, and
 * resolves state and country models through MailingAddressService. The view sets the country
 * before the state, because a state lookup needs the current country. validate() runs local field
 * checks first and calls the service's address check only when none fail. save() writes one
 * address from the service's checked results back through MailingAddressService.update.
 */
package org.garrania.android.presenters.profile.provider.contact

import org.garrania.android.models.UserSession
import org.garrania.android.models.ecommerce.address.ValidatedAddress
import org.garrania.android.models.profile.provider.contact.CountryModel
import org.garrania.android.models.profile.provider.contact.StateModel
import org.garrania.android.services.RequirementsService
import org.garrania.android.services.profile.provider.MailingAddressService
import org.garrania.android.views.profile.provider.contact.IMailingAddress

class MailingAddressPresenter : IMailingAddress.Presenter {
    var streetAddress: String? = null
    var streetAddressTwo: String? = null
    var city: String? = null
    var postalCode: String? = null
    var state: StateModel? = null
    var country: CountryModel? = null
    /**
     * Expects country to be set already, since the state code is looked up within that country.
     */
    override fun state(stateCode: String?) {
        state = MailingAddressService.state(
            stateCode.orEmpty(),
            country!!
        )
    }

    /**
     * After changing country, looks up the previously chosen state's code within the new country
     * and stores that result through state().
     */
    override fun country(countryCode: String?) {
        country = MailingAddressService.country(countryCode)
        val model = MailingAddressService.state(
            state?.code.orEmpty(),
            country!!
        )
        state(model?.code)
    }

    /**
     * Returns an empty list when no country is set or the country has no states.
     */
    override fun statesForCountries(): List<StateModel> {
        return country?.states?.sortedBy { it: StateModel ->  it.name }
            .orEmpty()
    }

    /**
     * Returns all messages joined by newlines in the order street, second street line, city,
     * state, zip, country; an empty string means the input passed.
     */
    private fun isValid(): String {
        val errorList = mutableListOf<String?>()

        val streetError = RequirementsService.dataRequirement("street")!!
            .let { RequirementsService.validateData("street", streetAddress) }
        val cityError = RequirementsService.validateData("city", city)
        val zipError = RequirementsService.validateData("zip", postalCode)
        // The second street line is optional, so it is checked with the street rules only when it
        // has text.
        val streetTwoError =
            if (streetAddressTwo.isNullOrEmpty()) null else RequirementsService.validateData(
                "street",
                streetAddressTwo
            )

        val countryError = if (country == null) {
            "Country selection is invalid"
        } else null

        val stateList = country?.states

        // State is required exactly when the chosen country has states: if the country lists two
        // states and none is chosen, the first branch gives the error, and a chosen state for a
        // country with no states gives the second.
        val stateError = when {

            state == null && country != null && stateList.orEmpty()
                .isNotEmpty() -> "State selection is invalid"

            state != null && country != null && stateList?.isEmpty() == true -> "State selection is invalid"

            else -> null
        }

        // A selected state that is not part of the country's states is invalid
        val finalStateError =
            if (state != null && country != null && stateList.orEmpty()
                    .isNotEmpty() && !statesForCountries().contains(state)
            ) "State selection is invalid" else stateError



        // Blank messages are skipped so they add no empty lines to the joined result.
        streetError?.let {
            if (it.isNotEmpty())
                errorList.add(it)
        }
        streetTwoError?.let {
            if (it.isNotEmpty())
                errorList.add(it)
        }
        cityError?.let {
            if (it.isNotEmpty())
                errorList.add(it)
        }
        finalStateError?.let {
            if (it.isNotEmpty())
                errorList.add(it)
        }
        zipError?.let {
            if (it.isNotEmpty())
                errorList.add(it)
        }

        countryError?.let {
            if (it.isNotEmpty())
                errorList.add(it)
        }

        return errorList.joinToString("\n")
    }

    override fun validate(
        onInputValidationSuccess: () -> Unit,
        onApiValidationSuccess: (ValidatedAddress, List<ValidatedAddress>) -> Unit,
        onError: (String) -> Unit
    ) {

        val errors = isValid()
        // onInputValidationSuccess fires before the service call, so the view hears of local
        // success even if the service call later reports an error.
        if (errors.isEmpty()) {
            onInputValidationSuccess()
            MailingAddressService.validate(
                streetAddress = streetAddress,
                streetAddressTwo = streetAddressTwo,
                city = city,
                stateCode = state?.code,
                postalCode = postalCode,
                countryCode = country?.code,
                onSuccess = {
                    onApiValidationSuccess(
                        it.submitted,
                        it.matches
                    )
                },
                onError = {
                    onError(it)
                }
            )
        } else {
            onError(errors)
        }
    }

    /**
     * Runs after the property initializers above, so these values replace their null defaults.
     */
    init {

        streetAddress = UserSession.profile.address?.streetAddress
        streetAddressTwo = UserSession.profile.address?.streetAddress2
        city = UserSession.profile.address?.city
        postalCode = UserSession.profile.address?.postalCode
        // When the profile has no country, the state is looked up against an empty CountryModel.
        state = MailingAddressService.state(
            UserSession.profile.address?.state?.code
                ?: "",
            UserSession.profile.address?.country
                ?: CountryModel(0, "", "", emptyList())
        )
        country =
            MailingAddressService.country(UserSession.profile.address?.country?.code)
    }



    /**
     * Street, city, zip, state and country come from the checked address, but the second street
     * line is the presenter's own field; state and country are passed as ids.
     */
    override fun save(
        validatedAddress: ValidatedAddress,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val country = MailingAddressService.country(
            validatedAddress.country
        )!!
        val state = MailingAddressService.state(
            validatedAddress.state,
            country
        )
        MailingAddressService.update(
            validatedAddress.streetAddress,
            streetAddressTwo,
            validatedAddress.city,
            state?.id,
            country.id,
            validatedAddress.zipCode,
            onSuccess,
            onError
        )
    }


}
