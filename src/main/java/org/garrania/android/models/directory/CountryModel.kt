/*
 * Holds a country's code, its name and its list of state models.
 */
package org.garrania.android.models.directory

import org.garrania.android.models.profile.provider.contact.StateModel

data class CountryModel(
    var code: String,
    var name: String,
    var states: List<StateModel>
)
