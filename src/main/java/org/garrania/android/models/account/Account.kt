/*
 * App-side account shape: enums replace raw codes, and candidateId is never null. Building it with
 * no arguments gives an empty, inactive account.
 */
package org.garrania.android.models.account

import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.enumerations.user.details.LegalStatus

data class Account(
	var isMods:Boolean = false,
	var isActive: Boolean = false,
	var rights: List<Rights> = listOf(),
	var userProfileId: String = "",
	var candidateId: String = "",
	var legalStatus: LegalStatus = LegalStatus.UNKNOWN,
	var requiresPasswordChange:Boolean = false,
	var certificationDetails: CertificationDetails = CertificationDetails()
)
