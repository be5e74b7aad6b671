/*
 * Declares a View contract for loading, reviewing, styling the review and reporting through a
 * Boolean whether all were added; its Presenter declares no members.
 */
package org.garrania.android.views.mdto

interface IInactiveToActive {
    interface View {
        fun load()
        fun onAllAdded(added: Boolean)
        fun review()
        fun styleReview()
    }

    interface Presenter {

    }
}
