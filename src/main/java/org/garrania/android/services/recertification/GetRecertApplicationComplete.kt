package org.garrania.android.services.recertification

import org.garrania.android.models.recertification.RecertApplication

/**
 * Represents implementation of Complete lambda for Get Recert Application API Call.
 * Fetches the criminal history and skills verification for the application.
 */
internal class GetRecertApplicationComplete(
    private val onComplete: (app: RecertApplication) -> Unit,
    private val onError: (errorResponse: String) -> Unit
) : (RecertApplication) -> Unit {
    override operator fun invoke(app: RecertApplication) {
        // Both fetches get the same callbacks and application; the criminal history result then
        // goes through checkApiCalls.
        RecertificationService.getCriminalHistory(onComplete, onError, app)
        RecertificationService.getSkillsVerification(onComplete, onError, app)
    }
}
