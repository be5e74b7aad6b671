/*
 * Holds audit state with enum-typed level and status; every field has a default, so AuditStatus()
 * reads as not under audit.
 */
package org.garrania.android.models.recertification

import org.garrania.android.enumerations.recertification.AuditLevelType
import org.garrania.android.enumerations.recertification.AuditStatusType

data class AuditStatus(
    var isUnderAudit: Boolean = false,
    var applicationId: Int = 0,
    var level: AuditLevelType? = null,
    var title: String? = null,
    var titleCaption: String? = null,
    var subtitle: String? = null,
    var verbiage: String? = null,
    var levelDescription: String? = null,
    var status: AuditStatusType? = null,
    var statusDescription: String? = null
) {

    /**
     * False whenever level is null or isUnderAudit is false.
     */
    val isUnderAuditLevelThree: Boolean
        get() = isUnderAudit && level === AuditLevelType.LEVEL_THREE
}
