package org.garrania.android.presenters.mdto

import android.text.TextUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.affiliation.Affiliation
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.services.agency.MedicalDirectorService
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.utility.FileUtil
import org.garrania.android.utility.extensionfunctions.fromWindowsToString
import org.garrania.android.views.mdto.IAgencyRoster

/**
 * Presenter for the agency roster screen.
 *
 * @constructor
 *
 * @param view View that displays the roster
 * @param agencyId Agency whose roster is shown
 */
class AgencyRosterPresenter(
    view: IAgencyRoster.View,
    val agencyId: String
) : IAgencyRoster.Presenter {
    var view: IAgencyRoster.View = view
    var affiliation: Affiliation
    /**
     * Both maps hold every filter option as a key, mapped to whether it is selected. All keys
     * start as true, so at first every option is selected.
     */
    private val expiration = HashMap<String, Boolean>()
    private val lvls = HashMap<String, Boolean>()

    init {
        // Any role other than MEDICAL_DIRECTOR, including none, reads the affiliation from the
        // training officer service.
        affiliation = when (UserSession.navigation.currentRole()) {
            Rights.MEDICAL_DIRECTOR -> {
                MedicalDirectorService.affiliation(agencyId)
            }
            else -> {
                TrainingOfficerService.affiliation(agencyId)
            }
        }

        affiliation.roster.forEach {
            lvls[it.certificationLevelOrRoleName] = true
            // A member whose date is null, or whose date converts to null, adds no key. Such a
            // member never passes the expiration check in the filters below.
            it.expirationDate?.let { v -> expiration[v.fromWindowsToString() ?: return@forEach] = true }
        }

        // The first display is the whole roster, sorted by last name, with no filtering.
        this.view.populateRoster(affiliation.roster.sortedBy { it.lastName })
        this.view.setupTitle(affiliation.agency.name)
    }

    /**
     * Saves the current roster into a CSV and returns it as a [File].
     *
     * @return File
     */
    override fun saveToCSV(): File {
        // The export always holds the full roster, whatever filters are selected.
        return FileUtil.writeRosterToCSV(agencyId, affiliation.roster)
    }

    /**
     * Called when user wishes to filter by expiration date.
     *
     */
    override fun onFilterExp() {
        // Every key must parse as MM/dd/yyyy; with strict parsing, any other format throws. Dates
        // are listed newest first, and the second array holds only the selected ones.
        view.populateExpFilter(expiration.keys.sortedByDescending { v -> SimpleDateFormat("MM/dd/yyyy", Locale.US).apply { isLenient = false }.parse(v)!! }.toTypedArray(), expiration.keys.filter { k -> expiration[k] ?: false }.toTypedArray())
    }

    /**
     * Called when user wishes to filter by level.
     *
     */
    override fun onFilterLevel() {
        // Levels are listed alphabetically; the second array holds only the selected ones.
        view.populateLevelFilter(lvls.keys.sorted().toTypedArray(), lvls.keys.filter { k -> lvls[k] ?: false }.toTypedArray())
    }

    /**
     * Called when user searches by name.
     *
     * @param input String
     */
    override fun onFilterTextEntered(input: String) {
        // A member must match the selected dates and levels and also contain the input in its full
        // name, ignoring case.
        val filtered = affiliation.roster.filter { m ->
            expiration[m.expirationDate?.fromWindowsToString()] == true &&
                lvls[m.certificationLevelOrRoleName] == true &&
                m.fullName.contains(input, true)
        }
        view.populateRoster(filtered.sortedBy { it.lastName })
    }

    /**
     * Filters ongoing roster list by expiration dates.
     *
     * @param exps [Array]<[String]> selected expiration dates
     */
    override fun onFilterByExpirationDate(exps: Array<String>) {
        filter(exps, expiration)
    }

    /**
     * Filters ongoing roster list by level.
     *
     * @param levels [Array]<[String]> selected levels
     */
    override fun onFilterByLevel(levels: Array<String>) {
        filter(levels, lvls)
    }

    /**
     * Applies filters against original [Affiliation] and populates result.
     *
     * @param arr [Array]<[String]> text selected
     * @param map [HashMap]<[String], [Boolean]> mapping of all values to their current selection status
     */
    fun filter(arr: Array<String>, map: HashMap<String, Boolean>) {
        // The selection replaces every flag. Values in arr that are not already keys are ignored,
        // so no new options appear. An empty arr deselects everything and empties the roster.
        map.keys.forEach { k ->
            map[k] = arr.contains(k)
        }

        filterAndPopulate()
    }

    /**
     * Calculate affiliation against filters selected and populate.
     *
     */
    private fun filterAndPopulate() {
        val filtered = affiliation.roster.filter { m ->
            expiration[m.expirationDate?.fromWindowsToString()] == true && lvls[m.certificationLevelOrRoleName] == true
        }.sortedBy { it.lastName }
        view.populateRoster(filtered)
    }

    /**
     * Builds the current agency roster as a String of html.
     *
     * @return String
     */
    override fun getRosterHtml(): String {
        // Any role other than TRAINING_OFFICER, including none, is titled as Medical Director.
        val type = when (UserSession.navigation.currentRole()) {
            Rights.TRAINING_OFFICER -> "Training Officer"
            else -> "Medical Director"
        }

        val builder = StringBuilder()
            .append("<h3 style=text-align:center;>The National Registry Of Emergency Medical Technicians</h3>")
            .append("<h4 style=text-align:center;>$type Roster - " + escape(affiliation.agency.name) + "</h4>")
            .append("<hr></hr>")
            .append("<table style=width:100%;>")
            .append("<tr><th>Name</th><th>EMS ID</th><th>Registry #</th><th>Status</th><th>Level</th><th>Recert Cycle</th><th>Email</th></tr>")

        // One table row per roster member
        affiliation.roster.forEach {

            // Rows follow the roster's own order, not the last-name sort used on screen.
            builder.append("<tr>")
                .append("<td>${escape(it.fullName)}</td>")
                .append("<td>${escape(it.emsId)}</td>")
                .append("<td>${escape(it.registryNumber)}</td>")
                .append("<td>${escape(it.memberStatusLabel)}</td>")
                .append("<td>${escape(it.certificationLevelOrRoleName)}</td>")
                .append("<td>${it.standardizedDates()}</td>")
                .append("<td>${escape(it.email)}</td>")
                .append("</tr>")
        }
        builder.append("</table>")

        return builder.toString()
    }

    /**
     * Html-encodes a value for the roster table; null becomes "null".
     */
    private fun escape(value: Any?): String = TextUtils.htmlEncode(value.toString())

    override fun deleteProvider(member: RosterMember) {
    }
}
