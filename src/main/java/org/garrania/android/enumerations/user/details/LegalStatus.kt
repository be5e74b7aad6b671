/*
 * Looks up a legal status by numeric id, giving UNKNOWN for any id outside 0 to 6 rather than
 * throwing.
 */
package org.garrania.android.enumerations.user.details

import java.util.NoSuchElementException

enum class LegalStatus(val id: Int) {
  UNKNOWN(0),
  CLEAR_PATHWAY(1),
  PENDING_REVIEW(2),
  CLEARED_REVIEW(3),
  NREMT_INELIGIBLE(4),
  REVOKED(5),
  SUSPENDED(6);

  companion object {
    fun from(id: Int): LegalStatus {
      var status: LegalStatus = UNKNOWN
      try {
        status = LegalStatus.values().first { it.id == id }
      } catch (e: NoSuchElementException) {
        status = UNKNOWN
      }
      return status
    }
  }
}
