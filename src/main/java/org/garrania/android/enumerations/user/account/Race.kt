/*
 * Pairs each race with a one-letter code and display text, and maps codes back to Race values
 * without failing on unknown input.
 */
package org.garrania.android.enumerations.user.account

enum class Race(val id: String, val description: String) {
  AmericanIndianOrAlaskanNative("N", "American Indian or Alaskan Native"),
  Asian("A", "Asian"),
  Black("B", "Black"),
  NativeHawaiianOrOtherPacificIslander("O", "Native Hawaiian or Other Pacific Islander"),
  White("W", "White"),
  HispanicLatino("H", "Hispanic/Latino"),
  PreferNotToAnswer("P", "Prefer Not To Answer");

  companion object {
    fun from(findValue: String): Race {
      // Upper-casing makes "a" give Asian; any unknown or empty code gives White, not
      // PreferNotToAnswer.
      return when (findValue.uppercase()) {
        "N" -> AmericanIndianOrAlaskanNative
        "A" -> Asian
        "B" -> Black
        "O" -> NativeHawaiianOrOtherPacificIslander
        "W" -> White
        "H" -> HispanicLatino
        "P" -> PreferNotToAnswer
        else -> White
      }
    }
  }
}
