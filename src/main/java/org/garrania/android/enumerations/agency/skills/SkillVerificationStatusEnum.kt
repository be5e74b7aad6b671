/*
 * Numeric skill verification statuses.
 */
package org.garrania.android.enumerations.agency.skills

enum class SkillVerificationStatusEnum(var id: Int) {
  NOT_SET(0),
  APPROVED(1),
  DENIED(2);

  companion object {
    fun fromId(id: Int): SkillVerificationStatusEnum {
      // Any id but 1 or 2 yields NOT_SET rather than an error.
      return when(id) {
        1 -> APPROVED
        2 -> DENIED
        else -> NOT_SET
      }
    }
  }
}
