package org.garrania.android.services.recertification

import org.garrania.android.models.recertification.RecertApplication
import org.garrania.android.models.requestmodels.CriminalRequestModel

/**
 * Represents implementation of Complete lambda for Get Criminal History API Call. Updates the
 * status of the application based on the request model, then checks the pending API calls.
 */
internal class GetCriminalHistoryComplete(
    private val app: RecertApplication,
    private val onComplete: (app: RecertApplication) -> Unit
) : (CriminalRequestModel) -> Unit {
    override operator fun invoke(model: CriminalRequestModel) {
        // The status is updated first, so checkApiCalls and onComplete see the changed app.
        app.hasCompletedLegalStatus = model.updatedStatus
        // Set before checkApiCalls so the check counts this call as finished.
        RecertificationService.criminalComplete = true
        RecertificationService.checkApiCalls(app, onComplete)
    }
}
