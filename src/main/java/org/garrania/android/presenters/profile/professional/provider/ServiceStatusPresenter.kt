/*
 * Backs the service-status picker. Options come from the profile directory with the session
 * profile's current type marked. save converts the chosen id with ServiceStatusType.from and
 * passes it to ServiceStatusService, or deletes the stored status when the id is null. No free
 * text is involved.
 */
package org.garrania.android.presenters.profile.professional.provider

import org.garrania.android.directories.profileapi.ProfileDirectory
import org.garrania.android.enumerations.profile.professional.ServiceStatusType
import org.garrania.android.models.UserSession
import org.garrania.android.models.directory.SelectableModel
import org.garrania.android.services.profile.professional.ServiceStatusService
import org.garrania.android.views.profile.professional.IServiceStatus

class ServiceStatusPresenter : IServiceStatus.Presenter {
    override fun itemSource(): List<SelectableModel> =
        ProfileDirectory.getServiceStatuses().map {
            // The last argument is true only for the entry whose id equals the profile's current
            // status type id.
            SelectableModel(
                it.id,
                it.name,
                it.isMutuallyExclusive,
                UserSession.profile.serviceStatus?.type?.id == it.id
            )
        }

    override fun save(
        serviceStatusTypeId: Int?,
        onSuccess: () -> Unit,
        onError: (message: String) -> Unit
    ) {
        // A null id means nothing is selected, so the status is deleted.
        if (serviceStatusTypeId == null) {
            ServiceStatusService.delete(
                onSuccess,
                onError
            )
        }
        else {
            ServiceStatusService.save(
                ServiceStatusType.from(serviceStatusTypeId),
                onSuccess,
                onError
            )
        }
    }
}
