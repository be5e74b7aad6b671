package org.garrania.android.enumerations.user.application

enum class RecertificationApplicationType(val id: Int) {
  Education(1),
  Exam(2),
  Mods(3),
  Unknown(-1);

  companion object {
    /**
     * Any id other than Education's, Exam's or Mods' yields Unknown.
     */
    fun fromId(id: Int): RecertificationApplicationType {
      return when (id) {
        Education.id -> Education
        Exam.id -> Exam
        Mods.id -> Mods
        else -> Unknown
      }
    }
  }
}
