/*
 * Mutable address record that refers to type, state and country by integer id instead of nested
 * models.
 */
package org.garrania.android.models.profile.provider.contact

import org.garrania.android.enumerations.profile.provider.AddressType

/**
 * Every field but type is nullable; type defaults to the id of AddressType.PRIMARY.
 */
data class AddressRequestModel(
    var type: Int = AddressType.PRIMARY.id,
    var streetAddress: String?,
    var streetAddress2: String?,
    var city: String?,
    var stateId: Int?,
    var postalCode: String?,
    var countryId: Int?
)
