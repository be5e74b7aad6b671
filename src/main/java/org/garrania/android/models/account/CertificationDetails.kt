package org.garrania.android.models.account

import org.garrania.android.models.provider.user.registrations.ProvisionalCertification
import org.garrania.android.models.provider.user.registrations.Registration

/**
 * These are certification details of user.
 */
data class CertificationDetails (
    var registrations: List<Registration> = emptyList(),
    var currentRegistration: Registration = Registration(),
    var defaultRecertificationModel: Int = 0,
    var provisional: ProvisionalCertification = ProvisionalCertification()
)
