/*
 * Converts stored codes and display descriptions to Gender values, never failing on unknown input.
 */
package org.garrania.android.enumerations.user.account

enum class Gender(val id: String, val description: String) {
  Male("m", "Male"),
  Female("f", "Female"),
  NoAnswer("", "Prefer Not To Answer");

  companion object {
    /**
     * Case-insensitive, so "F" gives Female; empty or unrecognised codes give NoAnswer.
     */
    public fun from(findValue: String): Gender {
      return when (findValue.lowercase()) {
        "m" -> Male
        "f" -> Female
        else -> NoAnswer
      }
    }

    /**
     * Exact, case-sensitive match; any unmatched description, including an empty one, gives Male.
     */
    public fun fromDescription(desc: String): Gender {
      return when (desc) {
        NoAnswer.description -> NoAnswer
        Female.description -> Female
        else -> Male
      }
    }
  }

}
