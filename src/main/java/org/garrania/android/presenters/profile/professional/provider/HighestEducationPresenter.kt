/*
 * Backs the highest-education picker. itemSource lists the directory's education entries, labelled
 * by their description, with the session profile's current type marked. save either deletes the
 * stored value or saves the chosen type through HighestEducationService, and sends no free-text
 * value.
 */
package org.garrania.android.presenters.profile.professional.provider

import org.garrania.android.directories.profileapi.ProfileDirectory
import org.garrania.android.enumerations.profile.professional.HighestEducationType
import org.garrania.android.models.UserSession
import org.garrania.android.models.directory.SelectableModel
import org.garrania.android.services.profile.professional.HighestEducationService
import org.garrania.android.views.profile.professional.IHighestEducation

class HighestEducationPresenter : IHighestEducation.Presenter {
    override fun itemSource(): List<SelectableModel> =
        ProfileDirectory.getHighestEducation().map {
            // The last argument is true only for the entry whose id equals the profile's current
            // type id, so with no stored education no entry is marked.
            SelectableModel(
                it.id,
                it.description,
                it.isMutuallyExclusive,
                UserSession.profile.highestEducation?.type?.id == it.id
            )
        }

    override fun save(
        highestEducationTypeId: Int?,
        onSuccess: () -> Unit,
        onError: (message: String) -> Unit
    ) {
        // A null id means the selection was cleared, so the stored value is deleted instead.
        if (highestEducationTypeId == null) {
            HighestEducationService.delete(
                onSuccess,
                onError
            )
        }
        else {
            HighestEducationService.save(
                HighestEducationType.from(highestEducationTypeId),
                onSuccess,
                onError
            )
        }
    }
}
