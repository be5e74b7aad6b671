package org.garrania.android.services.recertification

import org.garrania.android.models.recertification.RecertApplication

/**
 * Represents Noop callback for Complete lambda for Get Criminal History API Call.
 */
internal object GetCriminalHistoryNoop : (RecertApplication) -> Unit {
    /**
     * Ignores the application once the criminal history step completes.
     */
    override operator fun invoke(p1: RecertApplication) {}
}
