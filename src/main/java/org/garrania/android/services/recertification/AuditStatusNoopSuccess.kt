package org.garrania.android.services.recertification

import org.garrania.android.models.recertification.AuditStatus

/**
 * Represents Noop implementation of success callback for the audit status call.
 */
internal object AuditStatusNoopSuccess : (AuditStatus) -> Unit {
    /**
     * Accepts the audit status and does nothing with it.
     */
    override operator fun invoke(p1: AuditStatus) {}
}
