/*
 * Six location categories without ids; their ordinals follow declaration order, starting with
 * PseudoState at 0.
 */
package org.garrania.android.enumerations.geography

enum class LocationType {
    PseudoState, State, Province, Country, AllStates, TwoDigitCountry
}
