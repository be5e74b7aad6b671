/*
 * Declares contracts for one roster member's menu: the Presenter provides the member's name and a
 * delete message and removes the member, and the View reports removal, loaded member info or
 * errors.
 */
package org.garrania.android.views.mdto

import org.garrania.android.models.mdto.newgroup.RosterMember

interface IRosterMenu {
    interface View {
        fun load()
        fun onError(err: String)
        fun onMemberRemoved()
        fun onMemberInfoLoaded(member: RosterMember)
    }
    interface Presenter {
        fun getMemberName(): String
        fun removeMember()
        fun getDeleteRosterMessage(): String
    }
}
