/*
 * Defines the add-affiliate screen contract: the presenter takes in license state, agency and
 * license number, and the view gets agencies, success, errors or review-button state.
 */
package org.garrania.android.views.affiliation

interface IAddAffiliate {
    interface View {
        fun populateAgencies(agencies: Array<String>)
        fun onAssigned()
        fun onError(err: String)
        fun enableReviewButton(enable: Boolean)
    }
    interface Presenter {
        fun findStateAgencies(state: String)
        fun licenseStateSelected(state: String)
        fun onAgencySelected(agencyName: String)
        fun onLicenseNumberEntered(chars: CharSequence)
        /**
         * Callers that leave out an argument pass an empty string, and Kotlin does not let
         * overriding implementations declare other defaults.
         */
        fun submitAffiliate(licenseNumber: String = "", licenseState: String = "")
    }
}
