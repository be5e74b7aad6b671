/*
 * Holds an agency's id, name and amount text as mutable strings.
 */
package org.garrania.android.models.mdto.newgroup

data class AgencySelection(
        var agencyId: String,
        var agencyName: String,
        var amountText: String)
