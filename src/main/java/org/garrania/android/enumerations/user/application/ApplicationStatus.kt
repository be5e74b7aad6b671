/*
 * Maps numeric application status ids to statuses and turns each status into display text; the
 * Submitted text reads the certification held in UserSession, so that state must be loaded before
 * description() runs.
 */
package org.garrania.android.enumerations.user.application

import org.garrania.android.models.UserSession

enum class ApplicationStatus(val id: Int) {
  NotDue(-1),
  NotSet(0),
  Approved(1),
  UnderReview(2),
  Submitted(3),
  Denied(4),
  UnderAudit(5),
  ExamPending(6),
  ExamResultsAvailable(7),
  Suspended(8),
  ApplicationExpired(9),
  FailedAudit(10),
  Withdrawn(11),
  OnHoldWithMods(12);

  companion object {
    fun fromId(id: Int): ApplicationStatus {
      var status: ApplicationStatus = NotSet
      try {
        // first throws when nothing matches, so an unknown id such as 13 ends as NotSet.
        status = ApplicationStatus.values().first { it.id == id }
      } catch (e: Exception) {
        status = NotSet
      }
      return status
    }
  }

  fun description(): String {
    return when (this) {
      NotSet -> {
        "Not Submitted"
      }
      Denied -> {
        "Incomplete"
      }
      OnHoldWithMods -> {
        "On Hold With Mods"
      }
      FailedAudit, UnderAudit -> {
        "Audited"
      }
      Submitted -> {
        // Without both sign-offs (and not a mod or inactive request), skills still need verifying
        when {
          // && binds tighter than ||, so both sign-offs together, or either flag alone, yield
          // "Submitted".
          UserSession.certification.application.hasMDSignOff
              && UserSession.certification.application.hasTOSignOff
              || UserSession.certification.isMod
              || UserSession.certification.application.isRequestingInActive -> {
            "Submitted"
          }
          else -> {
            "Pending Skills Verification"
          }
        }
      }
      // Shows the constant name itself, so renaming the constant changes the displayed text.
      Approved, Withdrawn -> {
        "${this.name}"
      }
      else -> {
        "Not Due To Recertify"
      }
    }
  }

  /**
   * Coarser text: every status besides NotSet, Denied, Approved and Withdrawn collapses to one
   * pending label.
   */
  fun descriptionToDisplay(): String {
    return when (this) {
      NotSet -> {
        description()
      }
      Denied, Approved, Withdrawn -> {
        "${this.name}"
      }
      else -> {
        "Pending NREMT"
      }
    }
  }


}
