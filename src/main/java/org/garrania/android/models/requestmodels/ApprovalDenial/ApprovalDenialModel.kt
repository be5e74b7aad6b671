/*
 * Holds an agency id, approved, denied and optional updated ids, and credentials as one immutable
 * request payload.
 */
package org.garrania.android.models.requestmodels.ApprovalDenial

import org.garrania.android.models.requestmodels.RosterRequestModel

/**
 * UpdatedIds may be omitted and stays null; Credentials defaults to a Credential built from null.
 */
data class ApprovalDenialModel(
        val AgencyId : String = "",
        val ApprovedIds : List<Any>,
        val DeniedIds : List<Any>,
        val UpdatedIds : List<Any> ? = null,
        val Credentials: RosterRequestModel.Credential = RosterRequestModel.Credential(null)
)
