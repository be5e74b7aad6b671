/*
 * Declares how a pending-review screen and its presenter talk: the presenter takes the reviewer's
 * decisions through setData and sends them with submit(), and the view learns the outcome through
 * onReviewComplete or onError.
 */
package org.garrania.android.views.mdto

import org.garrania.android.enumerations.skillsverification.RequestType
import org.garrania.android.enumerations.skillsverification.VerificationStatus
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.models.mdto.to.PendingRequest

interface IPendingReview {

    interface View {
        fun onReviewComplete(request: RequestType, actions: List<VerificationStatus>)
        fun onError(err: String)
    }

    /**
     * Roster members are reviewed for skills, medical director actions and inactive requests;
     * pending requests for affiliations.
     */
    interface Presenter {
        fun submit()
        /**
         * Roster members can also be sent back; pending requests are only denied or approved.
         */
        fun setData(denials: ArrayList<RosterMember>, approvals: ArrayList<RosterMember>, sendBack: ArrayList<RosterMember>)
        fun setData(denials: ArrayList<PendingRequest>, approvals: ArrayList<PendingRequest>)
    }
}
