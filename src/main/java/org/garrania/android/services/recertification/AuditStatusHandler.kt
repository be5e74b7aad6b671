package org.garrania.android.services.recertification

import org.garrania.android.models.UserSession
import org.garrania.android.models.recertification.AuditStatus
import org.garrania.android.models.recertification.AuditStatusResponse

/**
 * Represents implementation of success callback for the audit status call.
 * Stores the converted status (or a default one) on the session's certification and passes it
 * on to "onSuccess".
 */
internal class AuditStatusHandler(
    private val onSuccess: (model: AuditStatus) -> Unit
) : (AuditStatusResponse?) -> Unit {
    override operator fun invoke(model: AuditStatusResponse?) {
        // A null response or a null conversion still yields a default AuditStatus, so a status is
        // always stored.
        val status = model?.convert() ?: AuditStatus()
        // Stored before onSuccess, so the callback sees the same status on the session.
        UserSession.certification.auditStatus = status
        onSuccess(status)
    }
}
