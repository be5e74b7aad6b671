/*
 * Holds an agency id, the send-back and no-action string lists, and credentials as one immutable
 * request payload.
 */
package org.garrania.android.models.requestmodels.ApprovalDenial

import org.garrania.android.models.requestmodels.RosterRequestModel

data class MDDenialModel(
        val AgencyId : String = "",
        val SendBacks : List<String>,
        val NoActions : List<String>,
        val Credentials: RosterRequestModel.Credential = RosterRequestModel.Credential(null)
)
