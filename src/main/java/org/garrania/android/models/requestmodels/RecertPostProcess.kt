/*
 * Builds a post-processing request that takes its user, expiry and registration number from the
 * current UserSession, so a caller only has to give the application id.
 */
package org.garrania.android.models.requestmodels

import org.garrania.android.models.UserSession
import org.garrania.android.utility.extensionfunctions.fromWindowsToString

/**
 * Defaults are read when the object is built; with no current registration, fromWindowsToString
 * receives an empty string and regNumber stays empty.
 */
data class RecertPostProcess(val userId: Int = UserSession.identifiers.userId, val applicationId: Int, val expirationDate: String = fromWindowsToString(UserSession.certification.currentRegistration?.rollingRecertEnd ?: ""), val regNumber: String = UserSession.certification.currentRegistration?.licenseNumber ?: "") {
    /**
     * Takes only the application id and leaves every other field to its session default.
     */
    constructor(appId: Int) : this(applicationId = appId)
}
