/*
 * Turns the session's pending and current affiliations into one JSON array string, held next to
 * exam fields. gatherAffiliations reads both lists from UserSession.certification. It builds a
 * SnapShot from each Affiliation, puts a Gson copy of its role in place with the current role name
 * and requestedOn, and stores the array text in affiliationsForSnapShot.
 */
package org.garrania.android.models.requestmodels

import com.google.gson.Gson
import org.json.JSONObject
import org.garrania.android.models.UserSession
import org.garrania.android.models.affiliation.Affiliation
import org.garrania.android.models.affiliation.AffiliationUser
import org.garrania.android.models.affiliation.Agency
import org.garrania.android.models.affiliation.Role

/**
 * affiliationsForSnapShot stays empty until gatherAffiliations overwrites it.
 */
data class AffiliationSubmission(val hasMetExamRequirement: Boolean = false, val rrExamAttDbtAppId: String = "", var affiliationsForSnapShot: String = "") {

    data class SnapShot(
        var isRequest: Boolean = false,
        var user: AffiliationUser = AffiliationUser(),
        var agency: Agency = Agency(),
        var role: Role = Role().apply {
            /**
             * This default applies only when no role is passed, and then swaps hyphens for spaces:
             * a current role "a-b" becomes "a b".
             */
            name = UserSession.navigation.getCurrentRole().replace("-", " ")
        }
    ) {
        // pending maps to isRequest; user and agency are the Affiliation's own references.
        constructor(aff: Affiliation) : this(aff.pending, aff.user, aff.agency, aff.role)
    }

    fun gatherAffiliations() {
        val snaps = arrayListOf<JSONObject>()
        // Pending entries come first in the array, and empty lists leave the result as "[]".
        addAffiliationSnapshots(UserSession.certification.pendingAffiliations, snaps)
        addAffiliationSnapshots(UserSession.certification.affiliations, snaps)
        // ArrayList.toString puts each JSONObject's JSON text inside brackets, which gives JSON
        // array text.
        affiliationsForSnapShot = snaps.toString()
    }

    private fun addAffiliationSnapshots(affiliations: List<Affiliation>, snapshots: ArrayList<JSONObject>) {

        for (affiliation in affiliations) {
            val gson = Gson()
            val snapshot = SnapShot(affiliation)
            snapshot.role = gson.fromJson(gson.toJson(affiliation.role), Role::class.java)
            // The role is a copy, so affiliation.role is untouched; it keeps getCurrentRole()'s hyphens, unlike the
            // default role.
            snapshot.role.name = UserSession.navigation.getCurrentRole()
            // requestedOn is copied from the affiliation onto the snapshot's role.
            snapshot.role.requestedOn = affiliation.requestedOn

            val serializedJson = gson.toJson(snapshot)
            // Gson's output is parsed into a JSONObject so the list's toString emits JSON.
            snapshots.add(JSONObject(serializedJson))
        }
    }
}
