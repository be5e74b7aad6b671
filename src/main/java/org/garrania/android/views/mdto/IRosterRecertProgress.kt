/*
 * Declares a View that shows one RosterMember with a Float progress value or shows an error, and a
 * Presenter with no members.
 */
package org.garrania.android.views.mdto

import org.garrania.android.models.mdto.newgroup.RosterMember

interface IRosterRecertProgress {
    interface View {
        fun populateRosterMember(roster: RosterMember, progress: Float)
        fun onError(err: String)
    }

    interface Presenter {
    }
}
