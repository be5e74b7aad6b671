/*
 * Holds a country as state response models; convert() turns it into a CountryModel.
 */
package org.garrania.android.models.directory

import org.garrania.android.models.profile.provider.contact.StateResponseModel

data class CountryResponseModel(
    var code: String,
    var name: String,
    var states: List<StateResponseModel>
) {
    /**
     * Copies code and name unchanged and converts each state in order, so an empty states list
     * gives an empty list.
     */
    fun convert(): CountryModel {
        return CountryModel(
            code = code,
            name = name,
            states = states.map { it.convert() }.toList()
        )
    }
}
