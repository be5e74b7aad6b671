/*
 * Mutable place with a code and a name, tagged with a LocationType and defaulting to empty strings
 * and PseudoState.
 */
package org.garrania.android.models.geography

import org.garrania.android.enumerations.geography.LocationType

class Location(

    var code: String = "",
    var name: String = "",
    var type: LocationType = LocationType.PseudoState

) {
    /**
     * Each factory fixes the type, and only country and state let the code and name default to
     * empty strings.
     */
    companion object {
        fun country(code: String = "", name: String = "") =
            Location(code, name, LocationType.Country)

        fun state(code: String = "", name: String = "") =
            Location(code, name, LocationType.State)

        fun pseudoState(code: String, name: String) =
            Location(code, name, LocationType.PseudoState)

        fun province(code: String, name: String) =
            Location(code, name, LocationType.Province)
    }
}
