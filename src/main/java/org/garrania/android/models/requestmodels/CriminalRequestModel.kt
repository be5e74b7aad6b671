/*
 * Builds a request body from a completion flag; the other fields default, at construction, to that
 * flag and to values read from UserSession's current certification.
 */
package org.garrania.android.models.requestmodels

import org.garrania.android.models.UserSession

data class CriminalRequestModel(
    var completedLegal: Boolean,
    val updatedStatus: Boolean = completedLegal,
    val expirationDate: String = expDate(),
    val legalStatusId: Int = UserSession.certification.legalStatus.id
){

    constructor(hasCompletedLegalStatus: Boolean): this(completedLegal = hasCompletedLegalStatus)

    companion object {
        // Registration end date, always ending in "Z"
        fun expDate(): String{
            // The !! throws a NullPointerException when the session has no current registration.
            val regEnd = UserSession.certification.currentRegistration!!.rollingRecertEnd ?: ""
            return if(!regEnd.endsWith("Z")) {
                "$regEnd" + "Z"
            }else{
                regEnd
            }
        }
    }
}
