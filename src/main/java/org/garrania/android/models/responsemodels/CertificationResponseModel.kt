/*
 * Models a certification application for the current user, with the user id and full name taken
 * from UserSession when an instance is built. The sign-off rules come from stateRequirement when
 * it is present, and from fixed fallbacks when it is not. The completion checks combine those
 * rules with the hasMdSignOff and hasToSignOff flags, which are set on the object from outside the
 * constructor.
 */
package org.garrania.android.models.responsemodels

import com.google.gson.annotations.SerializedName

import org.garrania.android.enumerations.user.application.ApplicationStatus
import org.garrania.android.models.UserSession
import org.garrania.android.models.provider.application.StateRequirement
import org.garrania.android.models.provider.application.attestation.Attestation
import org.garrania.android.models.provider.payment.PaymentModel

class CertificationResponseModel(
        var id: Int = 0,
        var userId: Int = UserSession.identifiers.userId,
        var fullName: String? = UserSession.profile.name.name(),
        var applicationStatusId: Int = -1,
        var createdBy: Int = -1,
        var competencyProgressPercentage: Double = 0.0,
        var levelId: Int = -1,
        @SerializedName("applicationAttestation")
        var attestations: ArrayList<Attestation> = arrayListOf(),
        var payment: PaymentModel = PaymentModel(),
        var Message: String? = null,
        var isRequestingInActive: Boolean = false,
        var stateRequirement: StateRequirement? = null
) {

    /**
     * Read only by completedMdSignOff, and only when requiresMdSignOff returns true.
     */
    var hasMdSignOff: Boolean = false
    var hasToSignOff: Boolean = false
    var locked: Boolean = true

    fun appStatus(): ApplicationStatus {
        return ApplicationStatus.fromId(applicationStatusId)
    }

    fun requiresMdSignOff(): Boolean {
        return when {
            // Without a state requirement, medical director sign-off is needed only above level 2,
            // so the default levelId of -1 needs none.
            stateRequirement==null -> levelId>2
            stateRequirement!=null -> stateRequirement!!.requiresMedicalDirectorSignoff
            else -> {true}
        }
    }

    fun requiresToSignOff(): Boolean {
        return when {
            // Without a state requirement, training officer sign-off is always required.
            stateRequirement==null -> true
            stateRequirement!=null -> stateRequirement!!.requiresTrainingOfficerSignoff
            else -> true
        }
    }

    /**
     * Counts as complete when no sign-off is required; for example, levelId 3 with no state
     * requirement returns hasMdSignOff.
     */
    fun completedMdSignOff(): Boolean {
        return when {
            requiresMdSignOff() -> hasMdSignOff
            else -> true
        }
    }

    fun completedToSignOff(): Boolean {
        return when {
            requiresToSignOff() -> hasToSignOff
            else -> true
        }
    }
}
