/*
 * Caches training-officer data in one shared singleton: affiliations, per-member certification
 * counts in chartData, and lists of inactive-to-active requests, skill verifications, pending
 * affiliation requests, medical director denials and courses, all filled by Retrofit callbacks.
 * loadRoster starts one roster request per affiliation plus four summary requests, counts them
 * with a DispatchGroup, and calls onComplete once every request has succeeded or failed. Each
 * summary fetch replaces its item source and rebuilds a matching list of distinct agency ids; the
 * agency* getters filter those cached lists, so they reflect only the last successful load.
 * affiliations must hold data before loadRoster or any agency lookup runs, and logout clears
 * cached results but not the affiliation lists.
 */
package org.garrania.android.services.agency

import java.util.Calendar
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.api.rest.retrofit.RequestBuilders.Delete
import org.garrania.android.api.rest.retrofit.RequestBuilders.Get
import org.garrania.android.api.rest.retrofit.RequestBuilders.Post
import org.garrania.android.enumerations.ui.Print
import org.garrania.android.enumerations.user.details.CertificationLevel
import org.garrania.android.models.affiliation.Affiliation
import org.garrania.android.models.affiliation.Agency
import org.garrania.android.models.agency.skills.SkillVerificationMember
import org.garrania.android.models.agency.skills.SubmitSkillVerificationsRequest
import org.garrania.android.models.mdto.newgroup.ChartData
import org.garrania.android.models.mdto.newgroup.ContactInformation
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.models.mdto.to.PendingRequest
import org.garrania.android.models.mdto.to.TrainingOfficerCourse
import org.garrania.android.services.education.AgencyEducationService
import org.garrania.android.services.processorutils.CallAggregator
import org.garrania.android.utility.DispatchGroup
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.utility.extensionfunctions.fromWindowsToDate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object TrainingOfficerService {

    /**
     * Active affiliations; drives roster fetches, agencyIds for the pending-request POST, and
     * every agency lookup.
     */
    var affiliations: List<Affiliation> = ArrayList()
    var pendingAffiliations: List<Affiliation> = ArrayList()
    /**
     * Only reset to false by logout within this object.
     */
    var reloadedAffiliation = false
    var reloadedCourses = false

    /**
     * Replaced at the start of loadRoster and then incremented by chart for every member of every
     * fetched roster.
     */
    var chartData = ChartData()
    /**
     * Each ItemSource/Agencies pair is replaced together on a successful fetch; the Agencies list
     * keeps distinct agency ids in first-seen order, e.g. members from agencies A, B, A give [A,
     * B].
     */
    var skillItemSource = ArrayList<SkillVerificationMember>()
    var skillAgencies = ArrayList<String>()
    var inactiveItemSource = ArrayList<RosterMember>()
    var inactiveAgencies = ArrayList<String>()
    var requestItemSource = ArrayList<PendingRequest>()
    var requestAgencies = ArrayList<String>()
    var denialItemSource = ArrayList<RosterMember>()
    var denialAgencies = ArrayList<String>()
    var events: List<TrainingOfficerCourse> = ArrayList()

    /**
     * affiliations and pendingAffiliations are left untouched, so agency and affiliation lookups
     * keep working after logout.
     */
    fun logout() {
        chartData = ChartData()
        skillItemSource = ArrayList()
        skillAgencies = ArrayList()
        inactiveAgencies = ArrayList()
        inactiveItemSource = ArrayList()
        requestItemSource = ArrayList()
        requestAgencies = ArrayList()
        denialAgencies = ArrayList()
        denialItemSource = ArrayList()
        events = ArrayList()

        reloadedAffiliation = false
        reloadedCourses = false
    }

    /**
     * Throws NoSuchElementException when no active affiliation matches; pending affiliations are
     * not searched here.
     */
    fun agency(agencyId: String): Agency {
        return affiliations.first { it.agency.agencyId == agencyId }.agency
    }

    /**
     * Active affiliations are checked first, then pending ones; throws NoSuchElementException if
     * neither list has the id.
     */
    fun affiliation(agencyId: String): Affiliation {
        return affiliations.firstOrNull { it.agency.agencyId == agencyId }
            ?: pendingAffiliations.first { it.agency.agencyId == agencyId }
    }

    /**
     * Failed requests still leave the group, so onComplete fires even when some data could not be
     * fetched; that data keeps its previous value.
     */
    fun loadRoster(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) {

        // One entry per agency roster plus the four summary requests below
        val dispatchGroup = DispatchGroup()
        // Every enter happens before any request starts, so the count is already complete when the
        // first callback leaves; with 3 affiliations the group needs 3 + 4 = 7 leaves.
        affiliations.forEach { _ ->
            dispatchGroup.enter()
        }

        dispatchGroup.enter()
        dispatchGroup.enter()
        dispatchGroup.enter()
        dispatchGroup.enter()

        // Reset before the roster callbacks run chart, so counts from an earlier load are not
        // added to the new ones.
        chartData = ChartData()
        affiliations.forEach { affiliation ->
            roster(affiliation.agency.agencyId, { members ->
                affiliation.roster = members
                // Adds to the shared chartData, so totals cover all agencies combined.
                members.forEach { chart(it) }
                dispatchGroup.leave()
            }, { dispatchGroup.leave() })
        }
        inactiveToActive({ dispatchGroup.leave() }, { dispatchGroup.leave() })
        skillVerifications({ dispatchGroup.leave() }, { dispatchGroup.leave() })
        amountPending({ dispatchGroup.leave() }, { dispatchGroup.leave() })
        medicalDirectorDenials({ dispatchGroup.leave() }, { dispatchGroup.leave() })

        // Runs once every roster and summary callback has left the group.
        dispatchGroup.notify { onComplete() }
    }

    /**
     * Returns the roster stored by the last successful loadRoster; throws if agencyId is not among
     * the active affiliations.
     */
    fun agencyRoster(agencyId: String): List<RosterMember> {
        return affiliations.first { it.agency.agencyId == agencyId }.roster
    }

    /**
     * Hands the list to the caller instead of caching it; a non-2xx status or null body reports
     * the HTTP message, and a transport failure reports the throwable's localized message or an
     * empty string.
     */
    private fun roster(agencyId: String, onComplete: (ArrayList<RosterMember>) -> Unit = {}, onError: (String) -> Unit = {}) {

        Get
            .mobile
            .agencyRoster(agencyId = agencyId)
            .enqueue(object : Callback<ArrayList<RosterMember>> {
                override fun onResponse(call: Call<ArrayList<RosterMember>>, response: Response<ArrayList<RosterMember>>) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        onComplete(body)
                    } else {
                        onError(response.message())
                    }
                }

                override fun onFailure(call: Call<ArrayList<RosterMember>>, t: Throwable) {
                    onError(t.localizedMessage ?: "")
                }
            })
    }

    /**
     * The request URL comes from the Print value; PrintCardResponseHandler receives onComplete and
     * produces the string it is given.
     */
    fun printCard(print: Print, onComplete: (String) -> Unit, onError: (String) -> Unit, id: String) {

        CallAggregator.getResponseBody(
            Get.mobile.printTOCard(url = print.url, id = id),
            PrintCardResponseHandler(onComplete),
            onError)
    }

    /**
     * Fetched on demand and not cached; errors follow the same message rules as roster.
     */
    fun rosterMemberContactInfo(agencyId: String, memberProfileId: String, onComplete: (ContactInformation) -> Unit = {}, onError: (String) -> Unit = {}) {
        Get
            .mobile
            .rosterMemberContactInfo(agencyId = agencyId, memberProfileId = memberProfileId)
            .enqueue(object : Callback<ContactInformation> {
                override fun onResponse(call: Call<ContactInformation>, response: Response<ContactInformation>) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        onComplete(body)
                    } else {
                        onError(response.message())
                    }
                }

                override fun onFailure(call: Call<ContactInformation>, t: Throwable) {
                    onError(t.localizedMessage ?: "")
                }
            })
    }

    /**
     * On error the previous inactiveItemSource and inactiveAgencies stay in place.
     */
    private fun inactiveToActive(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) {

        Get
            .mobile
            .inactiveToActiveRequests()
            .enqueue(object : Callback<ArrayList<RosterMember>> {
                override fun onResponse(call: Call<ArrayList<RosterMember>>, response: Response<ArrayList<RosterMember>>) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        inactiveItemSource = body
                        inactiveAgencies = ArrayList(body.map { it.agencyId }.distinct())
                        onComplete()
                    } else {
                        onError(response.message())
                    }
                }

                override fun onFailure(call: Call<ArrayList<RosterMember>>, t: Throwable) {
                    onError(t.localizedMessage ?: "")
                }
            })
    }

    fun agencyInactives(agencyId: String): List<RosterMember> {
        return inactiveItemSource.filter { it.agencyId == agencyId }
    }

    /**
     * The POST body is the set of active agency ids, read from affiliations when the request is
     * built.
     */
    private fun amountPending(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) {

        Post
            .affiliation
            .getAffilliationRequests(body = RequestBuilders.requestBody(agencyIds()))
            .enqueue(object : Callback<ArrayList<PendingRequest>> {
                override fun onResponse(call: Call<ArrayList<PendingRequest>>, response: Response<ArrayList<PendingRequest>>) {
                    val body = response.body()
                    // Guard form of the same success check: failure returns before either cached
                    // list is touched.
                    if (!response.isSuccessful || body == null) {
                        onError(response.message())
                        return
                    }
                    requestItemSource = body
                    requestAgencies = ArrayList(body.map { it.agency.agencyId }.distinct())
                    onComplete()
                }

                override fun onFailure(call: Call<ArrayList<PendingRequest>>, t: Throwable) {
                    onError(t.localizedMessage ?: "")
                }
            })
    }

    /**
     * Filters the cached list from the last amountPending; agencies with no requests return an
     * empty list.
     */
    fun agencyPendingRequests(agencyId: String): List<PendingRequest> {
        return requestItemSource.filter { it.agency.agencyId == agencyId}
    }

    /**
     * The HashSet removes duplicate agency ids; its iteration order does not follow the
     * affiliations list.
     */
    fun agencyIds() = HashSet(affiliations.map { it.agency.agencyId })

    private fun skillVerifications(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) {

        Get
            .mobile
            .skillVerifications()
            .enqueue(object : Callback<ArrayList<SkillVerificationMember>> {
                override fun onResponse(call: Call<ArrayList<SkillVerificationMember>>, response: Response<ArrayList<SkillVerificationMember>>) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        skillItemSource = body
                        skillAgencies = ArrayList(body.map { it.agencyId }.distinct())
                        onComplete()
                    } else {
                        onError(response.message())
                    }
                }

                override fun onFailure(call: Call<ArrayList<SkillVerificationMember>>, t: Throwable) {
                    onError(t.localizedMessage ?: "")
                }
            })
    }

    /**
     * Returns a new ArrayList, so the caller can add or remove entries without changing
     * skillItemSource (the member objects are shared).
     */
    fun agencySkillVerifications(agencyId: String): ArrayList<SkillVerificationMember> {
        return ArrayList(skillItemSource.filter { it.agencyId == agencyId })
    }

    /**
     * The response has no body, so success is judged by HTTP status alone; the cached skill list
     * is not refreshed here.
     */
    fun submitSkillVerifications(
        request: SubmitSkillVerificationsRequest,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        Post
            .mobile
            .submitSkillVerifications(body = RequestBuilders.requestBody(request))
            .enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (!response.isSuccessful) {
                        onError(response.message())
                        return
                    }
                    onSuccess()
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    onError(t.localizedMessage ?: "")
                }
            })
    }

    private fun medicalDirectorDenials(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) {

        Get
            .mobile
            .medicalDirectorDenials()
            .enqueue(object : Callback<ArrayList<RosterMember>> {
                override fun onResponse(call: Call<ArrayList<RosterMember>>, response: Response<ArrayList<RosterMember>>) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        denialItemSource = body
                        denialAgencies = ArrayList(body.map { it.agencyId }.distinct())
                        onComplete()
                    } else {
                        onError(response.message())
                    }
                }

                override fun onFailure(call: Call<ArrayList<RosterMember>>, t: Throwable) {
                    onError(t.localizedMessage ?: "")
                }
            })
    }

    /**
     * Sends the member's userId.value and roleName(); the cached roster is not changed, so it
     * still lists the member until loadRoster runs again.
     */
    fun removeRosterMember(agencyId: String, member: RosterMember, onComplete: () -> Unit, onError: (String) -> Unit) {

        val affiliation = Delete.affiliation
        affiliation
            .removeRosterMember(userId = member.userId.value, agencyId = agencyId, roleName = member.roleName())
            .enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (!response.isSuccessful) {
                        onError(response.message())
                        return
                    }
                    onComplete()
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    onError(t.localizedMessage ?: "")
                }
            })
    }

    /**
     * events is cleared first, so after a failed fetch it stays empty; onComplete runs on success
     * and failure alike.
     */
    fun courses(onComplete: () -> Unit = {}) {
        events = ArrayList()

        val dispatchGroup = DispatchGroup()
        dispatchGroup.enter()

        AgencyEducationService.getTOCourses({ courses ->
            events = courses
            dispatchGroup.leave()
        }, { dispatchGroup.leave() })

        dispatchGroup.notify { onComplete() }
    }

    /**
     * Sorts one member into one of three buckets for its certification level; chartData
     * accumulates, so callers must reset it first, as loadRoster does.
     */
    internal fun chart(member: RosterMember) {
        // A member with no expiration date is treated as expiring now, which places it in the due
        // range.
        val expirationDate = member.expirationDate?.fromWindowsToDate() ?: Calendar.getInstance()
        // isDue includes lapsed dates, so isLapsed is checked only inside the due branch to split
        // lapsed from merely due.
        val isDue = expirationDate.compareTo(UtilFunctions.getDateInXMonths(6)) <= 0
        val isLapsed = expirationDate.compareTo(Calendar.getInstance()) < 0
        // Traced for an EMT: an expiration before now sets both flags and counts as lapsedEMT; one
        // after now but on or before the getDateInXMonths(6) date counts as dueEMT; anything later
        // counts as emt. Levels not listed here are not counted.
        when (member.certificationLevelType()) {
            CertificationLevel.NREMR -> {
                if (isDue) {
                    if (isLapsed) {
                        chartData.lapsedEMR += 1
                    } else {
                        chartData.dueEMR += 1
                    }
                } else {
                    chartData.emr += 1
                }
            }
            // EMT and NREMT share one set of counters, as Paramedic and NRP do below.
            CertificationLevel.EMT, CertificationLevel.NREMT -> {
                if (isDue) {
                    if (isLapsed) {
                        chartData.lapsedEMT += 1
                    } else {
                        chartData.dueEMT += 1
                    }
                } else {
                    chartData.emt += 1
                }
            }
            CertificationLevel.NRAEMT -> {
                if (isDue) {
                    if (isLapsed) {
                        chartData.lapsedAEMT += 1
                    } else {
                        chartData.dueAEMT += 1
                    }
                } else {
                    chartData.aemt += 1
                }
            }
            CertificationLevel.Paramedic, CertificationLevel.NRP -> {
                if (isDue) {
                    if (isLapsed) {
                        chartData.lapsedParamedics += 1
                    } else {
                        chartData.dueParamedics += 1
                    }
                } else {
                    chartData.paramedics += 1
                }
            }
            else -> {}
        }
    }
}
