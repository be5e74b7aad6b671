/*
 * Carries the list of roster members returned in a response.
 */
package org.garrania.android.models.responsemodels

import org.garrania.android.models.mdto.newgroup.RosterMember

data class RosterResponseModel(
        val members: List<RosterMember>
)
