/*
 * Declares contracts for adding roster members as attendees: the View shows a roster and both
 * filter choices, and the Presenter adds members, filters by text, expiration or level, and
 * submits.
 */
package org.garrania.android.views.mdto

import org.garrania.android.models.mdto.newgroup.RosterMember

interface IAddAttendee {
    interface View {
        fun populateRoster(roster: List<RosterMember>)
        fun onError(err: String)
        fun onAttendeesAdded()
        fun noAttendeesAdded()
        fun load()
        /**
         * Each filter receives the full option list and the currently chosen subset as separate
         * arrays.
         */
        fun populateLevelFilter(allFilters: Array<String>, chosenFilters: Array<String>)
        fun populateExpFilter(allFilters: Array<String>, chosenFilters: Array<String>)
    }

    interface Presenter {
        fun onAttendeeAdded(member: RosterMember): Boolean
        fun submit()
        fun onFilterTextEntered(input: String)
        /**
         * onFilterExp and onFilterLevel take no arguments, while onFilterByExpirationDate and
         * onFilterByLevel take the selected values as arrays.
         */
        fun onFilterByExpirationDate(exps: Array<String>)
        fun onFilterByLevel(levels: Array<String>)
        fun onFilterExp()
        fun onFilterLevel()
    }
}
