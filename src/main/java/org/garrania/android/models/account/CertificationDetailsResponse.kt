/*
 * Maps a certification response with nullable fields into non-null CertificationDetails via
 * convert().
 */
package org.garrania.android.models.account

import org.garrania.android.models.provider.user.registrations.ProvisionalCertification
import org.garrania.android.models.provider.user.registrations.Registration

data class CertificationDetailsResponse (
    var registrations: ArrayList<Registration>,
    var currentRegistration: Registration?,
    var defaultRecertificationModel: Int?,
    var provisional: ProvisionalCertification?
) {
    /**
     * Nulls become defaults: a new Registration, 0 for the recertification model and a new
     * ProvisionalCertification, while the registrations list is passed through unchanged.
     */
    fun convert(): CertificationDetails {
        return CertificationDetails(
            registrations = registrations,
            currentRegistration = currentRegistration ?: Registration(),
            defaultRecertificationModel =  defaultRecertificationModel ?: 0,
            provisional = provisional ?: ProvisionalCertification()
        )
    }
}
