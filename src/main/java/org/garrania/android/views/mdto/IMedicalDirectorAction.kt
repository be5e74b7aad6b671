/*
 * Declares a View contract with review and styleReview, alongside a Presenter that declares no
 * members.
 */
package org.garrania.android.views.mdto

interface IMedicalDirectorAction {
    interface View {
        fun review()
        fun styleReview()
    }

    interface Presenter {

    }
}
