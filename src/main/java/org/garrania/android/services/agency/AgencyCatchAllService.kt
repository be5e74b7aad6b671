/*
 * Sends an agency's decisions on affiliations, recertification apps, skill verifications, inactive
 * requests and medical director denials to the server. Each method builds one request from the
 * Post, Put or Delete groups of RequestBuilders, using RequestBuilders.requestBody to serialize a
 * list or request model where a body is needed. It then hands the call to
 * CallAggregator.getResponseBody. The object holds no state, so calls are independent.
 */
package org.garrania.android.services.agency

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.api.rest.retrofit.RequestBuilders.Delete
import org.garrania.android.api.rest.retrofit.RequestBuilders.Post
import org.garrania.android.api.rest.retrofit.RequestBuilders.Put
import org.garrania.android.models.requestmodels.ApprovalDenial.ApprovalDenialModel
import org.garrania.android.models.requestmodels.ApprovalDenial.MDDenialModel
import org.garrania.android.models.requestmodels.RosterRequestModel
import org.garrania.android.services.processorutils.CallAggregator

object AgencyCatchAllService {

    fun approvePendingAffiliations(
        agencyId: String,
        ids: List<String>,
        onComplete: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        val call = Post.affiliation.approvePendingAffiliation(agencyId = agencyId, body = RequestBuilders.requestBody(ids))
        // Wrapping onComplete in a lambda drops the response body, so callers learn only that the
        // call succeeded; the empty defaults let a caller leave out either callback.
        CallAggregator.getResponseBody(call, { onComplete() }, onError)
    }

    fun denyPendingAffiliations(
        ids: List<String>,
        onComplete: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        val call = Post.affiliation.denyPendingAffiliation(body = RequestBuilders.requestBody(ids))
        CallAggregator.getResponseBody(call, {onComplete()}, onError)
    }

    fun denyLatestApp(
        memberUserId: Int,
        agencyId: String,
        onComplete: ()->Unit,
        onError: (String) -> Unit
    ) {
        // The member id is sent as text, so 42 becomes "42".
        val call = Put.recertification.denyLatestApp(memberUserId = memberUserId.toString(), agencyId = agencyId)
        CallAggregator.getResponseBody(call, {onComplete()}, onError)
    }

    fun submitSkillVerifications(
            approvals: List<String>,
            denials: List<String>,
            updates: List<String> = listOf(),
            agencyId: String,
            onComplete: () -> Unit,
            onError: (String) -> Unit
    ) {
        val update = RosterRequestModel.Credential(null)
        // When updates is not passed, an empty list goes into ApprovalDenialModel with the
        // approvals and denials.
        val call = Post.mobile
                .submitSkillVerification(body = RequestBuilders.requestBody(ApprovalDenialModel(agencyId, approvals, denials, updates)))
        CallAggregator.getResponseBody(call, {onComplete()}, onError)
    }

    fun submitInactive(
        approvals: List<Int>,
        denials: List<Int>,
        agencyId: String,
        onComplete: () -> Unit,
        onError: (String) -> Unit
    ) {
        val call = Post.mobile
                .submitInactiveRequests(body = RequestBuilders.requestBody(ApprovalDenialModel(agencyId, approvals, denials)))
        CallAggregator.getResponseBody(call, {onComplete()}, onError)
    }

    fun deleteAffiliation(denialId: Int, agencyId: String, onError: (String) -> Unit, onComplete: () -> Unit) {
        // The role name is fixed to "EMT" and denialId is sent as the user id; onError comes
        // before onComplete here, so a trailing lambda binds to onComplete.
        val call = Delete.affiliation.deleteAffiliation(userID = denialId.toString(), agencyId = agencyId, roleName = "EMT")
        CallAggregator.getResponseBody(call, {onComplete()}, onError)
    }

    /**
     * POST request for Medical Director resend/no action
     */
    fun submitDenials(
        agencyId: String,
        sendBacks: List<String>,
        noActions: List<String>,
        onError: (String) -> Unit,
        onComplete: () -> Unit
    ) {
        // sendBacks and noActions go into one MDDenialModel with the agency id, so both outcomes
        // travel in a single request.
        val call = Post.mobile.submitMDDenials(body = RequestBuilders.requestBody(MDDenialModel(agencyId, sendBacks, noActions)))
        CallAggregator.getResponseBody(call, {onComplete()}, onError)
    }
}
