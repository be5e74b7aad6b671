/*
 * Declares contracts for an agency roster screen: the View shows members, a title and filter
 * options and reports a deleted provider or an error, and the Presenter deletes a provider,
 * exports the roster and filters it with the same methods as IAddAttendee.Presenter.
 */
package org.garrania.android.views.mdto

import java.io.File

import org.garrania.android.models.mdto.newgroup.RosterMember

interface IAgencyRoster {
    interface View {
        fun populateRoster(roster: List<RosterMember>)
        fun setupTitle(title: String)
        fun onProviderDeleted()
        fun onError(err: String)
        fun populateLevelFilter(allFilters: Array<String>, chosenFilters: Array<String>)
        fun populateExpFilter(allFilters: Array<String>, chosenFilters: Array<String>)
    }
    interface Presenter {
        fun deleteProvider(member: RosterMember)
        /**
         * Export comes in two forms: a File from saveToCSV and an HTML string from getRosterHtml.
         */
        fun saveToCSV(): File
        fun getRosterHtml(): String
        fun onFilterTextEntered(input: String)
        fun onFilterByExpirationDate(exps: Array<String>)
        fun onFilterByLevel(levels: Array<String>)
        fun onFilterExp()
        fun onFilterLevel()
    }
}
