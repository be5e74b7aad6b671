/*
 * Backs the volunteer-status picker. itemSource labels the directory's entries by their
 * description and marks the one matching the session profile's current type. save sends the chosen
 * type to VolunteerStatusService, or deletes the stored status when no id is given.
 */
package org.garrania.android.presenters.profile.professional.provider

import org.garrania.android.directories.profileapi.ProfileDirectory
import org.garrania.android.enumerations.profile.professional.VolunteerStatusType
import org.garrania.android.models.UserSession
import org.garrania.android.models.directory.SelectableModel
import org.garrania.android.services.profile.professional.VolunteerStatusService
import org.garrania.android.views.profile.professional.IVolunteerStatus

class VolunteerStatusPresenter : IVolunteerStatus.Presenter {
    override fun itemSource(): List<SelectableModel> =
        ProfileDirectory.getVolunteerStatuses().map {
            // The last argument is true only when this entry's id equals the profile's current
            // volunteer status type id, and false for all entries when none is stored.
            SelectableModel(
                it.id,
                it.description,
                it.isMutuallyExclusive,
                UserSession.profile.volunteerStatus?.type?.id == it.id
            )
        }

    override fun save(
        volunteerStatusTypeId: Int?,
        onSuccess: () -> Unit,
        onError: (message: String) -> Unit
    ) {
        // A null id means the selection was cleared, so the stored status is removed.
        if (volunteerStatusTypeId == null) {
            VolunteerStatusService.delete(
                onSuccess,
                onError
            )
        }
        else {
            VolunteerStatusService.save(
                VolunteerStatusType.from(volunteerStatusTypeId),
                onSuccess,
                onError
            )
        }
    }
}
