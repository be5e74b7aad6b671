/*
 * Lets the user choose roster members to add to a course and sends them to AttendeeService in one
 * request. The roster is built once at construction from agency members who are not already
 * attending. Two maps, keyed by expiration text and level name, record which values the filters
 * allow. Filter calls rewrite those maps and repopulate the view, while onAttendeeAdded builds the
 * pending list that submit sends.
 */
package org.garrania.android.presenters.mdto

import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.models.requestmodels.AddAttendeeRequestModel
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.services.education.course.AttendeeService
import org.garrania.android.utility.extensionfunctions.fromWindowsToString
import org.garrania.android.views.mdto.IAddAttendee

class AddAttendeePresenter(
    var view: IAddAttendee.View,
    private val currentAttendees: IntArray,
    private val courseId: Int) : IAddAttendee.Presenter {
    val rosterList: List<RosterMember>
    /**
     * Every key starts true, so the full roster shows until a filter deselects values. Members
     * without an expiration date fall under the empty-string key.
     */
    private var expiration: HashMap<String, Boolean> = HashMap()
    private var lvls: HashMap<String, Boolean> = HashMap()
    private var attendeesToAdd = mutableListOf<RosterMember>()

    init {
        rosterList = ArrayList()

        for (agency in TrainingOfficerService.affiliations) {
            for (member in agency.roster) {
                lvls[member.certificationLevelOrRoleName] = true
                // Filter keys come from all members, including those skipped below as already
                // attending.
                expiration[member.expirationDate?.fromWindowsToString() ?: ""] = true

                if (!currentAttendees.contains(member.userId.value)) {
                    (rosterList as java.util.ArrayList).add(member)
                }
            }
        }

        view.populateRoster(rosterList.toList())
    }

    override fun submit() {
        when {
            // With an empty selection the service is not called; the view is told instead.
            attendeesToAdd.isEmpty() -> view.noAttendeesAdded()
            else -> {
                view.load()
                AttendeeService.add(
                    courseId,
                    attendeesToAdd.map {
                        AddAttendeeRequestModel(
                            it.userId.value,
                            it.certLevelId().id,
                            it.recertStartDate ?: "01/01/1900")
                    },
                    { view.onAttendeesAdded() },
                    { e -> view.onError(e) })
            }
        }
    }

    // Toggles the member in the list of attendees to add
    override fun onAttendeeAdded(member: RosterMember): Boolean {
        // Short-circuit: if remove finds the member, add is skipped; otherwise the member is
        // appended, so the result is true either way.
        return attendeesToAdd.remove(member) || attendeesToAdd.add(member)
    }

    override fun onFilterExp() {
        view.populateExpFilter(expiration.keys.sorted().reversed().toTypedArray(), expiration.keys.filter { expiration[it] == true }.toTypedArray())
    }

    override fun onFilterLevel() {
        view.populateLevelFilter(lvls.keys.sorted().toTypedArray(), lvls.keys.filter { lvls[it] == true }.toTypedArray())
    }

    override fun onFilterTextEntered(input: String) {
        // Unlike filterAndPopulate, this also requires the name to contain the input, ignoring
        // case.
        view.populateRoster(rosterList.filter { expiration[it.expirationDate?.fromWindowsToString() ?: ""] == true
                && lvls[it.certificationLevelOrRoleName] == true
                && it.fullName.contains(input, true) }.toList())
    }

    override fun onFilterByExpirationDate(exps: Array<String>) {
        filter(exps, expiration)
    }

    override fun onFilterByLevel(levels: Array<String>) {
        filter(levels, lvls)
    }

    fun filter(arr: Array<String>, map: HashMap<String, Boolean>) {
        // Only existing keys change, and values in arr that are not in the map are ignored.
        // Example: map {A:true, B:true} with arr [B] leaves A false and B true.
        for (k in map.keys) {
            map[k] = arr.contains(k)
        }
        filterAndPopulate()
    }

    private fun filterAndPopulate() {
        // Typed name text is not applied here, so changing a filter lists every member that
        // matches both maps.
        view.populateRoster(rosterList.filter {
            expiration[it.expirationDate?.fromWindowsToString() ?: ""] == true
                    && lvls[it.certificationLevelOrRoleName] == true
        })
    }
}
