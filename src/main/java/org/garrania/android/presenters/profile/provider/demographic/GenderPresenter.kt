/*
 * Supplies the gender options for the profile screen and persists the chosen one. Each directory
 * gender becomes a SelectableModel, flagged selected when its id matches the gender type already
 * on the UserSession profile. save forwards to GenderService with the caller's callbacks as given.
 */
package org.garrania.android.presenters.profile.provider.demographic

import org.garrania.android.directories.profileapi.ProfileDirectory
import org.garrania.android.enumerations.profile.provider.GenderType
import org.garrania.android.models.UserSession
import org.garrania.android.models.directory.SelectableModel
import org.garrania.android.services.profile.provider.GenderService
import org.garrania.android.views.common.IBase
import org.garrania.android.views.profile.provider.demographic.IGender

class GenderPresenter(val view: IBase.View) : IGender.Presenter {
    override fun itemSource(): List<SelectableModel> {
        // A profile without a gender makes the left side null, so no option is marked selected.
        return ProfileDirectory.getGenders().map {
            SelectableModel(
                it.id,
                it.description,
                it.isMutuallyExclusive,
                UserSession.profile.gender?.type?.id == it.id
            )
        }
    }

    override fun save(genderTypeId: Int?, onSuccess: () -> Unit, onError: (String) -> Unit) {
        // Passing null removes the saved gender rather than saving a new one.
        if (genderTypeId == null) {
            GenderService.delete(
                onSuccess = onSuccess,
                onError = onError
            )
        } else {
            GenderService.save(
                genderType = GenderType.from(genderTypeId),
                onSuccess = onSuccess,
                onError = onError
            )
        }
    }
}
