/*
 * Pairs an affiliation detail view with a presenter that fetches, finds and removes an
 * affiliation, and reports back through the View callbacks.
 */
package org.garrania.android.views.affiliation

import org.garrania.android.models.affiliation.Affiliation

interface IAffiliateDetail {
    interface View {
        fun populateAffiliation(aff: Affiliation)
        fun onRemovalComplete()
        fun onError(err: String)
        fun load()
    }
    interface Presenter {
        fun findAgency(): Affiliation?
        fun removeAffiliation()
        /**
         * Calls that leave out displayLoad pass true, and implementations inherit that default.
         */
        fun fetchDetails(displayLoad: Boolean = true)
    }
}
