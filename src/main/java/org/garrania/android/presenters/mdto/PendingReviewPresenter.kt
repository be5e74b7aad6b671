/*
 * Submits a reviewer's decisions on pending requests, approvals, denials and send-backs, through
 * service calls chosen by the request type, then tells the view which statuses resulted. A setData
 * overload must fill the lists before submit is called; submit then sends control to one submit
 * routine. Each routine runs its service calls with callbacks and uses local flags or completed-id
 * lists so that the roster reload or view notification happens only after every call has reported
 * success. Failures reach the view through the shared onError lambda.
 */
package org.garrania.android.presenters.mdto

import org.garrania.android.enumerations.skillsverification.RequestType
import org.garrania.android.enumerations.skillsverification.VerificationStatus
import org.garrania.android.enumerations.skillsverification.VerificationStatus.APPROVED
import org.garrania.android.enumerations.skillsverification.VerificationStatus.DENIED
import org.garrania.android.enumerations.skillsverification.VerificationStatus.UNKNOWN
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.models.mdto.to.PendingRequest
import org.garrania.android.services.agency.AgencyCatchAllService
import org.garrania.android.services.agency.MedicalDirectorService
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.views.mdto.IPendingReview

/**
 * The view is called back from service callbacks; requestTypeId is resolved once, here, and never
 * changes afterwards.
 */
class PendingReviewPresenter(var view: IPendingReview.View, requestTypeId : Int) : IPendingReview.Presenter {

    /**
     * Fixed for the presenter's lifetime; submit branches on it.
     */
    val requestType : RequestType = RequestType.fromId(requestTypeId)

    /**
     * The roster-member lists feed the pending-skill, medical-director and inactive-to-active
     * paths; the pending-request lists below feed only the affiliation path.
     */
    val denialsRosterMembers = ArrayList<RosterMember>()
    val approvalsRosterMembers = ArrayList<RosterMember>()
    /**
     * Also searched by getPendingRequestAgencyId, so it can supply the agency id on the
     * affiliation path.
     */
    val sendBackRosterMembers = ArrayList<RosterMember>()
    val denialsPendingRequests = ArrayList<PendingRequest>()
    val approvalsPendingRequests = ArrayList<PendingRequest>()

    override fun submit() {
        when (requestType) {
            RequestType.Affiliation -> submitAffiliation()
            RequestType.PendingSkill -> submitPendingSkill()
            RequestType.MedicalDirectorActions -> submitMDActions()
            // Any other request type makes no call and never notifies the view.
            RequestType.InactiveToActive -> submitInactiveToActive()
            else -> {}
        }
    }

    private fun submitAffiliation() {

        // A flag starts true when its list is empty, so only the calls actually made must finish;
        // with 2 approvals and 0 denials, the approval callback alone triggers the reload.
        var approvalsDone = approvalsPendingRequests.isEmpty()
        var denialsDone = denialsPendingRequests.isEmpty()

        // There is no return here; with both lists empty, both flags are true and neither call
        // below runs.
        if (denialsDone && approvalsDone) view.onReviewComplete(requestType,listOf())

        val approved = approvalsPendingRequests.map { it.pendingId }
        val denied = denialsPendingRequests.map { it.pendingId }

        if (!approvalsDone) {
            // Only approvals carry an agency id; the denial call below receives the ids alone.
            AgencyCatchAllService.approvePendingAffiliations(
                getPendingRequestAgencyId(),
                approved,
                {
                    // Whichever callback finishes second sees both flags true and reloads the
                    // roster, so the reported status reflects that callback: APPROVED here, DENIED
                    // in the denial branch.
                    approvalsDone = true
                    if (approvalsDone && denialsDone) {
                        TrainingOfficerService.loadRoster(
                            {
                                view.onReviewComplete(requestType, listOf(APPROVED))
                            },
                            onError
                        )
                    }
                },
                onError
            )
        }

        if (!denialsDone) {
            AgencyCatchAllService.denyPendingAffiliations(
                denied,
                {
                    denialsDone = true
                    if (approvalsDone && denialsDone) {
                        TrainingOfficerService.loadRoster(
                            {
                                view.onReviewComplete(requestType, listOf(DENIED))
                            },
                            onError
                        )
                    }
                },
                onError
            )
        }
    }

    /**
     * Returns the first non-blank agency id, searching approvals, then denials, then send-back
     * roster members; an empty string when none is found.
     */
    fun getPendingRequestAgencyId() : String{
        approvalsPendingRequests.forEach{
            if (!it.agency.agencyId.isBlank()) return it.agency.agencyId
        }
        denialsPendingRequests.forEach {
            if (!it.agency.agencyId.isBlank()) return it.agency.agencyId
        }
        sendBackRosterMembers.forEach {
            if (!it.agencyId.isBlank()) return it.agencyId
        }
        return ""
    }

    /**
     * Same search as above, but over the three roster-member lists.
     */
    fun getRosterAgencyId() : String {
        approvalsRosterMembers.forEach {
            if (!it.agencyId.isBlank()) return it.agencyId
        }
        denialsRosterMembers.forEach {
            if (!it.agencyId.isBlank()) return it.agencyId
        }
        sendBackRosterMembers.forEach {
            if (!it.agencyId.isBlank()) return it.agencyId
        }
        return ""
    }

    /**
     * Runs per-member denyLatestApp calls (training officers only) alongside one
     * submitSkillVerifications call; postProcess runs once both sides have completed.
     */
    fun submitPendingSkill() {

        val approved = approvalsRosterMembers.map { it.userProfileId }
        val denied = denialsRosterMembers.map { it.userProfileId }
        val needsUpdate = sendBackRosterMembers.map { it.userProfileId }
        val agencyId = getRosterAgencyId()

        // Collects denied members whose call has succeeded; compared against denialsRosterMembers
        // to detect completion.
        val denialsDone = ArrayList<RosterMember>()
        var approvalsDone = false

        // Post-processing runs once all denials and the verification submit have completed
        val isTrainingOfficer = UserSession.navigation.currentRole() == Rights.TRAINING_OFFICER
        if (isTrainingOfficer) denialsRosterMembers.forEach { member ->
            AgencyCatchAllService.denyLatestApp(member.userId.value, member.agencyId, {
                denialsDone.add(member)
                // With 3 denied members, only the third success makes containsAll true, and it
                // still waits for approvalsDone because the verification submit may finish later.
                if (denialsDone.containsAll(denialsRosterMembers)) if (approvalsDone) postProcess(approved, denied, needsUpdate, agencyId)
                   }, { err -> view.onError(err) })
        } else denialsRosterMembers.forEach { denialsDone.add(it) }

        AgencyCatchAllService.submitSkillVerifications(
            approved,
            denied,
            needsUpdate,
            agencyId,
            {
                approvalsDone = true
                // An empty denial list makes containsAll true at once.
                if (denialsDone.containsAll(denialsRosterMembers)) postProcess(approved, denied, needsUpdate, agencyId)
            },
            onError
        )

    }

    /**
     * Loads the affiliation for the agency through the service matching the current role, marks
     * each listed member's status in place, and reports one status per id in the order approved,
     * denied, update; 2 approved and 1 denied yield [APPROVED, APPROVED, DENIED].
     */
    fun postProcess(approvedIds: List<String>, deniedIds: List<String>, updateIds: List<String>, agencyId: String) {

        // If the affiliation lookup throws, the error is passed to the view and the method
        // returns.
        val user = try { when (UserSession.navigation.currentRole()) {
            Rights.MEDICAL_DIRECTOR -> MedicalDirectorService.affiliation(agencyId)
            else -> TrainingOfficerService.affiliation(agencyId)
        } } catch (e: Exception) { onError(e.message ?: e.toString()); return }

        val statuses = ArrayList<VerificationStatus>()
        approvedIds.forEach { uid ->
            statuses.add(APPROVED)
            // first throws when no roster member matches; the catch skips the update, but the
            // status has already been added, so the count stays the same. A null status is skipped
            // by the safe calls.
            try { user.roster.first { it.userProfileId == uid }.apply {
                status?.activeStatus = APPROVED.id
                status?.statusLocked = true
            } } catch (e: Exception) { }

        }

        deniedIds.forEach { uid ->
            statuses.add(DENIED)
            try { user.roster.first { it.userProfileId == uid }.apply {
                status?.activeStatus = DENIED.id
                // Denied members are flagged as denied, not locked.
                status?.statusDenied = true
            } } catch (e: Exception) { }

        }

        updateIds.forEach { uid ->
            statuses.add(UNKNOWN)
            try { user.roster.first { it.userProfileId == uid }.apply {
                // Sent-back members are reset to UNKNOWN and unlocked so they can be edited again.
                status?.activeStatus = UNKNOWN.id
                status?.statusLocked = false
            } } catch (e: Exception) { }

        }

        view.onReviewComplete(requestType, statuses)

    }

    /**
     * Denied members have their affiliations deleted one by one; sent-back and approved ids go
     * together in one submitDenials call; the roster reloads after both sides finish.
     */
    fun submitMDActions() {

        val approved = approvalsRosterMembers.map { it.userProfileId }
        val sendBack = sendBackRosterMembers.map { it.userProfileId }
        val denied = denialsRosterMembers.map { it.userProfileId }
        val agencyId = getRosterAgencyId()
        // Deletion uses userId.value, not the profile ids used for submission.
        val deleteAffiliationIds = denialsRosterMembers.map { it.userId.value }
        val deleteAffiliationIdsCompleted = ArrayList<Int>()
        // This counts as done from the start when nothing is sent back or left as no action (the
        // submission below is then skipped), so the deletions alone can trigger the roster reload.
        var submissionDone = if (sendBack.isEmpty() && approved.isEmpty()) true else false
        // Nothing to do at all: the view is told at once with an empty status list.
        if (submissionDone && deleteAffiliationIds.isEmpty()) view.onReviewComplete(requestType, listOf())

        // deleteAffiliation takes the error callback before the success callback, the reverse of
        // most calls here.
        deleteAffiliationIds.forEach { id ->
            AgencyCatchAllService.deleteAffiliation(
                id,
                agencyId,
                onError,
            {
                deleteAffiliationIdsCompleted.add(id)
                // Reports DENIED only if the submission has already finished; otherwise the
                // submission callback reports instead.
                if (deleteAffiliationIdsCompleted.containsAll(deleteAffiliationIds) && submissionDone) {
                    TrainingOfficerService.loadRoster(
                        {
                            view.onReviewComplete(requestType,listOf(DENIED))
                        },
                        onError
                    )
                }
            })
        }
        // Mirrors the initial value of submissionDone, so the call is made exactly when that flag
        // started false.
        if (!sendBack.isEmpty() || approved.isNotEmpty()) {
            AgencyCatchAllService.submitDenials(
                agencyId,
                sendBack,
                approved,
                { err -> view.onError(err) },
                {
                    submissionDone = true
                    // Reports UNKNOWN when all deletions are done, which is true at once if there
                    // were none.
                    if (deleteAffiliationIdsCompleted.containsAll(deleteAffiliationIds))
                    TrainingOfficerService.loadRoster(
                        {
                            view.onReviewComplete(requestType,listOf(UNKNOWN))
                        },
                        onError
                    )

                }
            )
        }
    }

    /**
     * Sends request ids in one call even when both lists are empty, then reloads the roster
     * through the role's service; statuses hold at most one APPROVED and one DENIED, so 3
     * approvals and 0 denials give [APPROVED].
     */
    fun submitInactiveToActive() {

        val approved = approvalsRosterMembers.map { it.inactiveToActiveRequest.requestId }
        val denied = denialsRosterMembers.map { it.inactiveToActiveRequest.requestId }
        val agencyId = getRosterAgencyId()

        AgencyCatchAllService.submitInactive(
            approved,
            denied,
            agencyId,
            {
                when (UserSession.navigation.currentRole()) {
                    Rights.MEDICAL_DIRECTOR -> MedicalDirectorService.loadRoster(
                        {
                            val statuses = ArrayList<VerificationStatus>()
                            if (approved.isNotEmpty()) statuses.add(APPROVED)
                            if (denied.isNotEmpty()) statuses.add(DENIED)
                            view.onReviewComplete(requestType,statuses)
                        },
                        onError
                    )
                    else -> TrainingOfficerService.loadRoster(
                        {
                            val statuses = ArrayList<VerificationStatus>()
                            if (approved.isNotEmpty()) statuses.add(APPROVED)
                            if (denied.isNotEmpty()) statuses.add(DENIED)
                            view.onReviewComplete(requestType,statuses)
                        },
                        onError)
                }
            },
            onError
        )
    }

    /**
     * Passes error messages straight to the view; used as the failure callback for most service
     * calls and by postProcess's catch.
     */
    val onError = {err : String -> view.onError(err)}

    /**
     * Appends rather than replaces, so calling it twice duplicates members in the submitted id
     * lists.
     */
    override fun setData(denials: java.util.ArrayList<RosterMember>, approvals: java.util.ArrayList<RosterMember>, sendBack: java.util.ArrayList<RosterMember>) {
        denialsRosterMembers.addAll(denials)
        approvalsRosterMembers.addAll(approvals)
        sendBackRosterMembers.addAll(sendBack)
    }

    /**
     * Overload for the affiliation path; fills only the pending-request lists.
     */
    override fun setData(
        denials: java.util.ArrayList<PendingRequest>,
        approvals: java.util.ArrayList<PendingRequest>
    ) {
        denialsPendingRequests.addAll(denials)
        approvalsPendingRequests.addAll(approvals)
    }
}
