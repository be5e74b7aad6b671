/*
 * Completion handler that discards the loaded roster list without taking any action.
 */
package org.garrania.android.services.agency

import java.util.ArrayList

import org.garrania.android.models.mdto.newgroup.RosterMember

internal object RosterNoOpList : (ArrayList<RosterMember>) -> Unit {
    override fun invoke(members: ArrayList<RosterMember>) {
        // Default no-op completion handler
    }
}
