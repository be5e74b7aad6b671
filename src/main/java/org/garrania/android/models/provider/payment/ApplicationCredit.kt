/*
 * Holds one credit with its reason id, labels, redemption flag and redemption date.
 */
package org.garrania.android.models.provider.payment

data class ApplicationCredit(
	var id: Int = 0,
	var creditReasonId: Int = 0,
	var dateRedeemed: String? = null,
	var hasBeenRedeemed: Boolean = false,
	var creditReasonLabel: String = "",
	var creditReasonDetail: String = ""
)
