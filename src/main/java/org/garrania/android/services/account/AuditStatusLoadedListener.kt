package org.garrania.android.services.account

import org.garrania.android.models.recertification.AuditStatus

internal class AuditStatusLoadedListener(private val onComplete: () -> Unit, private val onError: (String) -> Unit) :
        (AuditStatus) -> Unit {
    /**
     * On success the audit status value is discarded; only the loaded flag is set before the
     * callbacks go to detailsComplete.
     */
    override fun invoke(auditStatus: AuditStatus) {
        LoginService._auditStatusLoaded = true
        LoginService.detailsComplete(onComplete, onError)
    }
}
