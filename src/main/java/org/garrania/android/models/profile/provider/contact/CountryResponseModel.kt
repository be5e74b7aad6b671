/*
 * Holds a country as received in a response and turns it into a CountryModel, converting each
 * state along the way.
 */
package org.garrania.android.models.profile.provider.contact

data class CountryResponseModel(
    var id: Int,

    /** The country name */
    var name: String,

    /** The country code */
    var code: String,

    /** The country states */
    var states: ArrayList<StateResponseModel>? = arrayListOf()
) {
    /**
     * A null states list yields an empty list rather than null.
     */
    fun convert(): CountryModel {
        return CountryModel(
            id = id,
            name = name,
            code = code,
            states = states?.map { it.convert() }?.toList() ?: listOf()
        )
    }
}
