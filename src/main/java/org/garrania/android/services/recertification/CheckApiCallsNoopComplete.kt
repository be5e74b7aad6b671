package org.garrania.android.services.recertification

import org.garrania.android.models.recertification.RecertApplication

/**
 * Represents implementation of Noop callback for Complete lambda for checkApiCalls method of
 * RecertificationService.
 */
internal object CheckApiCallsNoopComplete : (RecertApplication) -> Unit {
    /**
     * Receives the finished application and ignores it; nothing follows the checks.
     */
    override operator fun invoke(application: RecertApplication) {}
}
