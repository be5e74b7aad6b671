package org.garrania.android.services.recertification

import org.garrania.android.models.recertification.RecertApplication

/**
 * Represents Noop callback for success callback for Get Application Progress call.
 */
internal object GetApplicationProgressNoop : (RecertApplication) -> Unit {
    /**
     * Ignores the application progress result; nothing happens on success.
     */
    override operator fun invoke(p1: RecertApplication) {}
}
