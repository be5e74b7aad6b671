/*
 * Holds a mutable postal address and renders it as text: the street lines, then a city, state and
 * zip line, then the country name, joined by newlines, with the additional street added only when
 * not blank.
 */
package org.garrania.android.models.ecommerce.customer

import org.garrania.android.enumerations.geography.LocationType
import org.garrania.android.models.geography.Location

data class ProfileAddress(
        var hasAddress: Boolean = false,
        var street: String = "",
        var hasAddStreet: Boolean = false,
        var additionalStreet: String = "",
        var city: String = "",
        var stateProvince: Location = Location(type = LocationType.PseudoState),
        var country: Location = Location(type = LocationType.Country),
        var zipCode: String = "") {

    val streets: String
        get() = this.street + (if (this.additionalStreet.isNotBlank()) "\n" + this.additionalStreet else "")

    val fullAddress: String
        get() = this.streets + "\n" +
                this.cityStateZip() + "\n" + this.country.name

    /**
     * Only the city's first letter is uppercased, while the state code is fully uppercased, so
     * city "boston", code "ma" and zip "02110" give "Boston, MA 02110".
     */
    fun cityStateZip(): String {
        var cityText = this.city.capitalize()
        var stateCode = this.stateProvince.code.toUpperCase()

        return "$cityText, $stateCode ${this.zipCode}"
    }
}
