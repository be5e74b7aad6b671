/*
 * Mutable model of a user's affiliation with an agency: request and approval strings, role, an
 * optional modsComponent and lists of roster members, officers and phones, each with a default.
 */
package org.garrania.android.models.affiliation

import com.google.gson.annotations.SerializedName

import org.garrania.android.models.mdto.newgroup.RosterMember

class Affiliation(
        var approvedOn: String = "",
        var requestedOn: String = "",
        @SerializedName("isRequest") var pending: Boolean = false,
        var user: AffiliationUser = AffiliationUser(),
        var agency: Agency = Agency(),
        var role: Role = Role(),
        var hasModsComponent: Boolean = false,
        var modsComponent: ModsComponent = ModsComponent(),
        var hasDetails: Boolean = false,
        var roster: ArrayList<RosterMember> = arrayListOf(),
        var trainingOfficers: MutableList<Officer> = arrayListOf(),
        var medicalDirectors: MutableList<Officer> = arrayListOf(),
        var phone: MutableList<Phone> = arrayListOf()) {

    fun address(): String {
        // Returns only the first address entry, or an empty string when the agency has none.
        return if (agency.address.isEmpty()) "" else agency.address[0]
    }

}
