/*
 * Declares a View contract for an all-added flag, review styling and errors, plus a Presenter with
 * no members.
 */
package org.garrania.android.views.mdto

interface IPendingSkill {
    interface View {
        fun onAllAdded(added: Boolean)
        fun styleReview()
        fun onError(err: String)
    }

    interface Presenter {

    }
}
