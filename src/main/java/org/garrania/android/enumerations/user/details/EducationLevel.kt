/*
 * Converts numeric ids and display descriptions to education levels; both lookups return
 * PreferNotToAnswer instead of throwing when nothing matches.
 */
package org.garrania.android.enumerations.user.details

import java.util.NoSuchElementException

/**
 * Ids are not consecutive, so lookups search values() rather than indexing by ordinal.
 */
enum class EducationLevel(val id: Int,
                          val description: String) {
  NoHighSchool(8, "Didn't Complete High School"),
  HighSchool(12, "High School Graduate"),
  SomeCollege(13, "Some College"),
  AssociateDegree(14, "Associate's Degree"),
  BachelorDegree(16, "Bachelor's Degree"),
  MasterDegree(18, "Master's Degree"),
  DoctoralDegree(20, "Doctoral Degree"),
  PreferNotToAnswer(0, "Prefer Not To Answer");

  companion object {
    fun fromId(id: Int): EducationLevel {
      var level: EducationLevel =
          PreferNotToAnswer
      try {
        // An id of 0 matches PreferNotToAnswer directly; 15 matches nothing and reaches the catch.
        level = values().first { it.id == id }

      } catch (e: NoSuchElementException) {
        level =
            PreferNotToAnswer
      }
      return level
    }

    fun fromDesc(desc: String): EducationLevel {
      var level: EducationLevel =
          PreferNotToAnswer
      try {
        // Exact, case-sensitive text match; "bachelor's degree" finds nothing and gives
        // PreferNotToAnswer.
        level = values().first { it.description == desc }

      } catch (e: NoSuchElementException) {
        level =
            PreferNotToAnswer
      }
      return level
    }
  }
}
