/*
 * Caches a medical director's agency data in one shared object: affiliations with their rosters,
 * inactive-to-active requests, skill verifications and a chart of certification counts. loadRoster
 * starts one roster request per affiliation plus the inactive and skill-verification requests,
 * enters a DispatchGroup once for each and leaves it from every success and error callback before
 * handing onComplete to notify. Each roster response is stored on its affiliation and every member
 * is passed to chart, which adds to chartData by certification level and expiry. The lookup
 * methods only read these cached lists, so they reflect whatever the last load stored, and logout
 * clears the chart, inactive and skill caches and resets the reload flag.
 */
package org.garrania.android.services.agency

import java.util.Calendar

import okhttp3.ResponseBody

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.user.details.CertificationLevel
import org.garrania.android.models.affiliation.Affiliation
import org.garrania.android.models.agency.skills.SkillVerificationMember
import org.garrania.android.models.agency.skills.SubmitSkillVerificationsRequest
import org.garrania.android.models.mdto.newgroup.ChartData
import org.garrania.android.models.mdto.newgroup.ContactInformation
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.utility.DispatchGroup
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.utility.extensionfunctions.fromWindowsToDate

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object MedicalDirectorService {
    /* Models */
    var affiliations: List<Affiliation> = arrayListOf()
    /**
     * Searched only by affiliation(), and only after no active affiliation matches.
     */
    var pendingAffiliations: List<Affiliation> = arrayListOf()
    /**
     * Rebuilt at the start of every loadRoster and on logout; chart only ever increments its
     * counters.
     */
    var chartData = ChartData()

    var reloadedAffiliation: Boolean = false

    fun logout() {
        chartData = ChartData()
        skillItemSource = arrayListOf()
        skillAgencies = arrayListOf()
        inactiveAgencies = arrayListOf()
        inactiveItemSource = arrayListOf()
        reloadedAffiliation = false
    }

    /**
     * Uses first, so it throws NoSuchElementException when no active affiliation has this id;
     * pending affiliations are not searched.
     */
    fun agency(agencyId: String) = affiliations.first { it.agency.agencyId == agencyId }.agency

    /**
     * Active affiliations win over pending ones with the same id; throws when neither list has the
     * id.
     */
    fun affiliation(agencyId: String) = affiliations.firstOrNull { it.agency.agencyId == agencyId } ?: pendingAffiliations.first { it.agency.agencyId == agencyId }

    /* Roster */
    fun loadRoster(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) {
        // All enters happen before any request is started; with three affiliations the group is
        // entered five times.
        val dispatchGroup = DispatchGroup()
        affiliations.forEach { _ -> dispatchGroup.enter() }

        // One extra enter each for the two account-wide requests below.
        dispatchGroup.enter() // Inactive to Active
        dispatchGroup.enter() // Skill verifications

        // Reset before the responses arrive so the counts cover only this load instead of adding
        // to the previous one.
        chartData = ChartData()
        affiliations.forEach { affiliation ->
            roster(affiliation.agency.agencyId, { rosterMember ->
                affiliation.roster = rosterMember
                // The error callback leaves the group without charting, so a failed agency simply
                // contributes no counts.
                rosterMember.forEach(::chart)

                dispatchGroup.leave()
            }, { dispatchGroup.leave() })
        }

        // Both paths leave, keeping each request matched to exactly one of the enters above.
        inactiveToActive({ dispatchGroup.leave() } , { dispatchGroup.leave() })
        skillVerifications({ dispatchGroup.leave() }, { dispatchGroup.leave() })

        dispatchGroup.notify(onComplete)
    }

    /**
     * Throws for an unknown id; returns whatever roster the last loadRoster stored on that
     * affiliation.
     */
    fun agencyRoster(agencyId: String): List<RosterMember> = affiliations.first {
        it.agency.agencyId == agencyId
    }.roster

    private fun roster(agencyId: String, onComplete: (ArrayList<RosterMember>) -> Unit = {}, onError: (String) -> Unit = {}) {
        RequestBuilders.Get.mobile.agencyRoster(agencyId = agencyId).enqueue(object : Callback<ArrayList<RosterMember>> {
            override fun onResponse(call: Call<ArrayList<RosterMember>>, response: Response<ArrayList<RosterMember>>) {
                // The body goes to onComplete when present; on an unsuccessful response Retrofit
                // supplies errorBody instead, which use reads as text and then closes.
                response.body()?.let(onComplete)
                response.errorBody()?.use { onError(it.string()) }
            }

            override fun onFailure(call: Call<ArrayList<RosterMember>>, t: Throwable) {
                // An empty string is passed when the throwable carries no message.
                onError(t.localizedMessage ?: "")
            }
        })
    }

    /**
     * Single request for one member, not counted in loadRoster's group.
     */
    fun rosterMemberContactInfo(agencyId: String, memberProfileId: String, onComplete: (ContactInformation) -> Unit = {}, onError: (String) -> Unit = {}) {
        RequestBuilders.Get.mobile.rosterMemberContactInfo(agencyId = agencyId, memberProfileId = memberProfileId).enqueue(object : Callback<ContactInformation> {
            override fun onResponse(call: Call<ContactInformation>, response: Response<ContactInformation>) {
                response.body()?.let(onComplete)
                response.errorBody()?.use { onError(it.string()) }
            }

            override fun onFailure(call: Call<ContactInformation>, t: Throwable) {
                onError(t.localizedMessage ?: "")
            }
        })
    }

    /**
     * Replaced wholesale by each successful inactiveToActive response.
     */
    var inactiveItemSource = arrayListOf<RosterMember>()
    /**
     * Distinct agency ids in first-seen order; members for agencies A, B, A give [A, B].
     */
    var inactiveAgencies = arrayListOf<String>()
    private fun inactiveToActive(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) {
        RequestBuilders.Get.mobile.inactiveToActiveRequests().enqueue(object : Callback<ArrayList<RosterMember>> {
            override fun onResponse(call: Call<ArrayList<RosterMember>>, response: Response<ArrayList<RosterMember>>) {
                response.body()?.apply {
                    inactiveItemSource = this
                    inactiveAgencies = arrayListOf()
                    forEach { if (!inactiveAgencies.contains(it.agencyId)) { inactiveAgencies.add(it.agencyId) } }

                }
                // Runs on any successful response, even when the body is empty.
                if (response.isSuccessful) onComplete()
                // Only unsuccessful responses have an error body, so a given response reaches at
                // most one of onComplete and onError.
                response.errorBody()?.use { onError(it.string()) }
            }

            override fun onFailure(call: Call<ArrayList<RosterMember>>, t: Throwable) { onError(t.localizedMessage ?: "") }
        })
    }

    /**
     * Builds a fresh filtered list on each call; the cached list is left unchanged.
     */
    fun agencyInactives(agencyId: String): List<RosterMember> = arrayListOf<RosterMember>().apply {
        inactiveItemSource.forEach { if (it.agencyId == agencyId) add(it) }
    }

    /* Skill Verifications */
    var skillItemSource: ArrayList<SkillVerificationMember> = arrayListOf()
    var skillAgencies = arrayListOf<String>()
    /**
     * Unlike inactiveToActive, the error body is read only in the unsuccessful branch.
     */
    private fun skillVerifications(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) {
        RequestBuilders.Get.mobile.skillVerifications().enqueue(object : Callback<ArrayList<SkillVerificationMember>> {
            override fun onResponse(call: Call<ArrayList<SkillVerificationMember>>, response: Response<ArrayList<SkillVerificationMember>>) {
                if (response.isSuccessful) {
                    response.body()?.apply {
                        skillItemSource = this
                        skillAgencies = arrayListOf()
                        forEach { if (!skillAgencies.contains(it.agencyId)) { skillAgencies.add(it.agencyId) } }
                    }
                    onComplete()
                } else
                    response.errorBody()?.use { onError(it.string()) }
            }

            override fun onFailure(call: Call<ArrayList<SkillVerificationMember>>, t: Throwable) {
                onError(t.localizedMessage ?: "")
            }
        })

    }

    /**
     * Returns a new list holding this agency's members in cached order.
     */
    fun agencySkillVerifications(agencyId: String) = ArrayList<SkillVerificationMember>().apply {
        skillItemSource.filter { it.agencyId == agencyId }.forEach { add(it) }
    }

    /**
     * Not tracked by loadRoster and does not change skillItemSource; onSuccess fires on any
     * successful status.
     */
    fun submitSkillVerifications(request: SubmitSkillVerificationsRequest, onSuccess: () -> Unit, onError: (String) -> Unit) {
        // The response is typed Void, so only the status code decides between onSuccess and
        // onError.
        RequestBuilders.Post.mobile.submitSkillVerifications(body = RequestBuilders.requestBody(request)).enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) { onError(t.localizedMessage ?: "") }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                when(response.isSuccessful) {
                    true -> onSuccess()
                    else -> response.errorBody()?.use { onError(it.string()) }
                }
            }
        })
    }

    /* Field Methods */
    fun agencyIds(): HashSet<String> = affiliations.map { it.agency.agencyId }.let(::HashSet)

    /**
     * Each branch sorts a member into lapsed (end date before now), due (from now up to the
     * six-month date) or current (after it); an end date three months ago gives lapsed, one in
     * three months gives due, one in a year gives current. Levels not listed reach else and are
     * not counted.
     */
    private fun chart(member: RosterMember) = when(member.certificationLevelType()) {
        CertificationLevel.NREMR -> {
            // A missing expiration date falls back to the current time, which counts as near
            // expiry; it is lapsed only if the clock has moved on by the later getInstance call.
            val endDate = member.expirationDate?.fromWindowsToDate() ?: Calendar.getInstance()
            // Uses <=, so an end date exactly on the six-month date still counts as near expiry.
            val isNearExpiry = endDate <= UtilFunctions.getDateInXMonths(6)
            val isExpired = endDate < Calendar.getInstance()

            when(isNearExpiry) {
                true -> when(isExpired) {
                    true -> chartData.lapsedEMR++
                    false -> chartData.dueEMR++
                }
                false -> chartData.emr++
            }
        }
        // NRP and Paramedic share the paramedic counters.
        CertificationLevel.NRP, CertificationLevel.Paramedic -> {
            val endDate = member.expirationDate?.fromWindowsToDate() ?: Calendar.getInstance()
            val isNearExpiry = endDate <= UtilFunctions.getDateInXMonths(6)
            val isExpired = endDate < Calendar.getInstance()

            when(isNearExpiry) {
                true -> when(isExpired) {
                    true -> chartData.lapsedParamedics++
                    false -> chartData.dueParamedics++
                }
                false -> chartData.paramedics++
            }
        }
        CertificationLevel.NRAEMT -> {
            val endDate = member.expirationDate?.fromWindowsToDate() ?: Calendar.getInstance()
            val isNearExpiry = endDate <= UtilFunctions.getDateInXMonths(6)
            val isExpired = endDate < Calendar.getInstance()

            when(isNearExpiry) {
                true -> when(isExpired) {
                    true -> chartData.lapsedAEMT++
                    false -> chartData.dueAEMT++
                }
                false -> chartData.aemt++
            }
        }
        // NREMT and EMT share the EMT counters.
        CertificationLevel.NREMT, CertificationLevel.EMT -> {
            val endDate = member.expirationDate?.fromWindowsToDate() ?: Calendar.getInstance()
            val isNearExpiry = endDate <= UtilFunctions.getDateInXMonths(6)
            val isExpired = endDate < Calendar.getInstance()

            when(isNearExpiry) {
                true -> when(isExpired) {
                    true -> chartData.lapsedEMT++
                    false -> chartData.dueEMT++
                }
                false -> chartData.emt++
            }
        }
        else -> {}
    }
}
