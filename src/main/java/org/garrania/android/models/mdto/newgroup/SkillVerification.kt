/*
 * Holds one skill verification entry as a parcelable data class; the integer activeStatus maps to
 * VerificationStatus via fromId, and construction derives the locked and denied flags from it.
 */
package org.garrania.android.models.mdto.newgroup

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import org.garrania.android.enumerations.skillsverification.VerificationStatus

@Parcelize
data class SkillVerification(
	var providerId: String,
	var activeStatus: Int,
	var signId: String,
	var signPermission: Int,
	var signName: String,
	var roleName: String,
	var agencyId: String,
	var signDate: String,
	var color: String,
	var pendingApplication: Boolean,
	var statusLocked: Boolean = false,
	var statusDenied: Boolean = false
) : Parcelable {

	// An approved status always locks the entry, a denied one always marks it denied
	init {
		// These only ever set flags to true, so a true passed in by the caller stays true whatever
		// the status.
		if(activeStatus() == VerificationStatus.APPROVED) this.statusLocked = true
		if(activeStatus() == VerificationStatus.DENIED) this.statusDenied = true
	}

	fun activeStatus(): VerificationStatus {
		return VerificationStatus.fromId(activeStatus)
	}

	/**
	 * Reads the raw activeStatus id, not the statusLocked field, so later changes to activeStatus
	 * show here but not in the field.
	 */
	fun statusLocked(): Boolean {
		return activeStatus == VerificationStatus.APPROVED.id
	}
}
