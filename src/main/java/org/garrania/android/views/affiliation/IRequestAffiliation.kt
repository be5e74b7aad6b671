/*
 * Declares a review-capable view contract and a Presenter with no members.
 */
package org.garrania.android.views.affiliation

interface IRequestAffiliation {
    interface View {
        fun review()
        fun styleReview()
    }
    interface Presenter
}
