package org.garrania.android.models.profile.provider.contact

import org.garrania.android.enumerations.profile.provider.AddressType

data class AddressResponseModel(
    /** Address's id */
    var addressId: Int,

    /** The type, mapped to [AddressType] */
    var type: Int,

    /** The first line of the street address */
    var streetAddress: String?,

    /** The second line of the street address (optional) */
    var streetAddress2: String?,

    /** The city */
    var city: String?,

    /** The state [StateResponseModel] */
    var state: StateResponseModel?,

    /** The postal code */
    var postalCode: String?,

    /** The country [CountryResponseModel] */
    var country: CountryResponseModel?,

    /** One line address String */
    var oneLineAddress: String,

    /** Formatted address String */
    var formattedAddress: String
) {
    /**
     * Maps the response to AddressModel. Missing street, city and postal code become empty
     * strings, while streetAddress2 and state stay null. A missing country becomes a placeholder
     * with id 0, empty name and code, and no states, so AddressModel.country is never null.
     */
    fun convert(): AddressModel {
        return AddressModel(
            id = addressId,
            type = AddressType.from(type),
            streetAddress = streetAddress ?: "",
            streetAddress2 = streetAddress2,
            city = city ?: "",
            state = state?.convert(),
            country = country?.convert() ?: CountryModel(id = 0, name = "", code = "", states = listOf()),
            postalCode = postalCode ?: "",
            oneLineAddress = oneLineAddress,
            formattedAddress = formattedAddress
        )
    }
}
