package org.garrania.android.models.profile.provider.contact

/**
 * Built by CountryResponseModel.convert, or as the empty id-0 placeholder for addresses without a
 * country.
 */
data class CountryModel(
    var id: Int,
    /** The country name */
    var name: String,
    /** The country code */
    var code: String,
    /** The country states */
    var states: List<StateModel>
)
