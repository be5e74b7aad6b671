package org.garrania.android.services.recertification

import org.garrania.android.models.recertification.RecertApplication

/**
 * Represents Noop implementation of Complete lambda for Get Recert Application API Call.
 */
internal object GetRecertApplicationNoop : (RecertApplication) -> Unit {
    /**
     * Ignores the fetched application; nothing happens on success.
     */
    override operator fun invoke(p1: RecertApplication) {}
}
