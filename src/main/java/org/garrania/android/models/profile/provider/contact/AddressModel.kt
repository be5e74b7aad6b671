/*
 * Mutable, value-compared address record that holds nested state and country models.
 */
package org.garrania.android.models.profile.provider.contact

import org.garrania.android.enumerations.profile.provider.AddressType

/**
 * type defaults to PRIMARY and both text forms to "N/A"; state and streetAddress2 may be null.
 */
data class AddressModel(
    var id: Int,
    var type: AddressType = AddressType.PRIMARY,
    var streetAddress: String,
    var streetAddress2: String?,
    var city: String,
    var state: StateModel?,
    var country: CountryModel,
    var postalCode: String,
    var oneLineAddress: String = "N/A",
    var formattedAddress: String = "N/A"
)
