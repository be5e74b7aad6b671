/*
 * Carries audit state with numeric level and status codes and converts it into an AuditStatus with
 * enum-typed fields.
 */
package org.garrania.android.models.recertification

import org.garrania.android.enumerations.recertification.AuditLevelType
import org.garrania.android.enumerations.recertification.AuditStatusType

data class AuditStatusResponse(
    var isUnderAudit: Boolean,
    var applicationId: Int,
    var auditLevel: Int?,
    var auditTitle: String?,
    var auditTitleCaption: String?,
    var auditSubtitle: String?,
    var auditVerbiage: String?,
    var auditLevelDescription: String?,
    var auditStatus: Int?,
    var auditStatusDescription: String?
) {
    /**
     * A null auditLevel or auditStatus yields a null enum without calling from; a non-null code
     * goes to the matching enum's from.
     */
    fun convert() : AuditStatus {
        // Arguments are positional, so reordering either class's properties silently mismatches
        // the same-typed String fields.
        return AuditStatus(
            this.isUnderAudit,
            this.applicationId,
            if (this.auditLevel != null) AuditLevelType.from(this.auditLevel!!) else null,
            this.auditTitle,
            this.auditTitleCaption,
            this.auditSubtitle,
            this.auditVerbiage,
            this.auditLevelDescription,
            if (this.auditStatus != null) AuditStatusType.from(this.auditStatus!!) else null,
            this.auditStatusDescription,
        )
    }
}
