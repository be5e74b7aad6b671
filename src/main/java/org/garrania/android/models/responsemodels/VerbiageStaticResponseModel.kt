package org.garrania.android.models.responsemodels

/**
 * Models the JSON response holding the static verbiage strings.
 */
data class VerbiageStaticResponseModel(
    //initialized fields, nullable
    var notNationallyCertified: String? = null,
    var provisionallyCertified: String? = null,
    var noProfile: String? = null,
    var modsEducation: String? = null,
    var pendingApplication: String? = null,
    var manageEducationNotNationallyCertified: String? = null,
    var auditAlertTitle: String? = null,
    var auditAlertMessage: String? = null,
    var orderConfirmationTitle: String? = null,
    var orderConfirmationMessage: String? = null,
    var orderConfirmationSignature: String? = null
) {
    /**
     * [isValid] checks that every field except the order confirmation ones is neither null nor blank.
     */
    fun isValid(): Boolean {
        // An empty or whitespace-only string fails the same as null. The three orderConfirmation
        // fields are left out of the check, so a response missing them still counts as valid, and
        // one blank field makes the whole response invalid.
        return !notNationallyCertified.isNullOrBlank() &&
                !provisionallyCertified.isNullOrBlank() &&
                !noProfile.isNullOrBlank() &&
                !modsEducation.isNullOrBlank() &&
                !pendingApplication.isNullOrBlank() &&
                !manageEducationNotNationallyCertified.isNullOrBlank() &&
                !auditAlertTitle.isNullOrBlank() &&
                !auditAlertMessage.isNullOrBlank()
    }
}
