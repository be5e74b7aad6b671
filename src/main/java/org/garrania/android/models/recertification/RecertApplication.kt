/*
 * Represents one recertification application as read from JSON, with SerializedName mapping server
 * keys onto shorter property names, and derives labels and submission readiness from its flags.
 * Lookup helpers turn the numeric type, status, level and model ids into enums or display text.
 * canSubmitApp runs the completion checks in sequence, with hasCompletedAttestations and
 * lateFeeDue as inputs. It exempts the Mods type from the workforce, card-expiration and late-fee
 * checks.
 */
package org.garrania.android.models.recertification

import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.garrania.android.directories.educationapi.EducationDirectory
import org.garrania.android.enumerations.user.application.ApplicationStatus
import org.garrania.android.enumerations.user.application.RecertificationApplicationType
import org.garrania.android.enumerations.user.details.RegLevel
import org.garrania.android.models.dashboard.DashboardStatusEnum
import org.garrania.android.models.provider.application.StateRequirement
import org.garrania.android.models.provider.application.attestation.Attestation
import org.garrania.android.models.provider.payment.PaymentModel
import org.garrania.android.utility.extensionfunctions.isBetween
import org.garrania.android.utility.extensionfunctions.isStateOnly

/**
 * The CPR and ALCS completion flags default to whether the matching expiration date string is
 * non-empty, judged from the arguments given at construction.
 */
class RecertApplication(
  var id: Int = 0,
  var userId: Int? = 0,
  var isRequestingInActive: Boolean = false,
  var levelId: Int = 0,
  var modelId: Int = 0,
  var hasMDSignOff: Boolean = false,
  var hasTOSignOff: Boolean = false,
  var needsMdSignOff: Boolean = false,
  private var requiresLateFee: Boolean = false,
  var registrationNumber: String = "",
  var toSignOffName: String = "",
  var toSignOffAgency: String = "",
  var mdSignOffName: String = "",
  var mdSignOffAgency: String = "",
  var hasCompletedLegalStatus: Boolean = false,
  var hasCompletedCompetency: Boolean = false,
  var hasCompletedPayment: Boolean = false,
  var hasCompletedWorkforceStep: Boolean = false,
  private var hasPaidLateFee: Boolean = false,
  var canWithdrawApplication: Boolean = false,
  @SerializedName("applicationTypeId")
  var appTypeId: Int = 0,
  @SerializedName("applicationStatusId")
  var appStatusId: Int = -1,
  @SerializedName("cprexpirationDate")
  var cprExpirationDate: String = "",
  @SerializedName("alcsexpirationDate")
  var alcsExpirationDate: String = "",
  @SerializedName("applicationAttestation")
  var attestations: ArrayList<Attestation> = java.util.ArrayList<Attestation>(),
  @SerializedName("previousCertificationExpirationDate")
  var previousExpirationDate: String = "",
  var payment: PaymentModel = PaymentModel(),
  var message: String? = "",
  private val affiliationsSnapshot: String = "",
  var hasCompletedCPRExpiration: Boolean = cprExpirationDate != "",
  var hasCompletedALCSExpiration: Boolean = alcsExpirationDate != "",
  @SerializedName("Message")
  var message2: String? = "",
  var stateRequirement: StateRequirement? = null,
  var approvedDate: String = "",
  var applicationOrders: ArrayList<ApplicationOrderResponse> = ArrayList(),
  var steps: ArrayList<ApplicationStepResponse> = ArrayList(),
  var audit: AuditStatus? = null,
) {
  // Parses approvedDate with a zone-less pattern in the default time zone. An empty string gives
  // null, and text that doesn't match the pattern makes parse throw ParseException.
  fun approvedDate(): Date? {
    return if (approvedDate?.isEmpty() == false) SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(approvedDate!!) else null
  }

  // Body property rather than constructor parameter, so it starts false on every instance.
  var ineligible = false

  fun appType(): RecertificationApplicationType {
    return RecertificationApplicationType.fromId(appTypeId)
  }

  fun levelName(): String {
    return RegLevel.fromId(levelId).description
  }

  fun modelName(): String {
    // first throws NoSuchElementException when no active recertification model has this modelId.
    return EducationDirectory.activeRecertificationModels.first { model -> model.id == modelId }.label
  }

  // Stops at the first unapproved attestation. An empty list counts as completed.
  fun hasCompletedAttestations(): Boolean {
    attestations.forEach { attestation ->
      if (!attestation.isApproved) {
        return false
      }
    }

    return true
  }

  fun applicationStatus(): ApplicationStatus {
    return ApplicationStatus.fromId(appStatusId)
  }

  fun canSubmitApp(): Boolean {
    val type = appType()

    if (!hasCompletedCompetency) return false

    if (!hasCompletedWorkforceStep && type != RecertificationApplicationType.Mods) return false

    if (!hasCompletedAttestations()) return false

    // Incomplete legal status passes only when a stateRequirement exists and bypassLegalPathway is
    // not false. A null bypassLegalPathway also passes, since null == false is false.
    if (!hasCompletedLegalStatus) {
      if (stateRequirement == null) return false
      if (stateRequirement?.bypassLegalPathway == false) return false
    }

    if (!hasCompletedPayment) return false

    // Card checks apply only to modelId 1. Level 4 needs both cards, and the block below rechecks
    // CPR so that holds whatever bounds isBetween includes.
    val requiresCPRCard = modelId == 1 && levelId.isBetween(0, 4)
    val requiresALCSCard = modelId == 1 && levelId == 4

    if (requiresCPRCard && !hasCompletedCPRExpiration && type != RecertificationApplicationType.Mods) return false

    if (requiresALCSCard) {
      if (!hasCompletedCPRExpiration && type != RecertificationApplicationType.Mods) return false
      if (!hasCompletedALCSExpiration && type != RecertificationApplicationType.Mods) return false
    }

    if (lateFeeDue() && type != RecertificationApplicationType.Mods) return false

    // The in-state agency rule applies only to state-only registration numbers whose requirement
    // sets requireAgencyInState. That requirement's status must then be COMPLETE.
    if (registrationNumber.isStateOnly()) {
      if (stateRequirement != null) {
        if (stateRequirement?.requireAgencyInState == true) {
          if (stateRequirement?.status() != DashboardStatusEnum.COMPLETE) {
            return false
          }
        }
      }
    }

    return true
  }

  // For example, requiresLateFee true and hasPaidLateFee false gives true, and paying the fee
  // flips it to false.
  fun lateFeeDue(): Boolean {
    return requiresLateFee && !hasPaidLateFee
  }
}
