/*
 * Builds the list of ethnicity choices for the profile screen and stores the user's pick.
 * itemSource turns each directory ethnicity into a SelectableModel and marks it selected by
 * comparing its id with the ethnicity type in the current UserSession profile. save passes the
 * caller's callbacks unchanged to EthnicityService.
 */
package org.garrania.android.presenters.profile.provider.demographic

import org.garrania.android.directories.profileapi.ProfileDirectory
import org.garrania.android.enumerations.profile.provider.EthnicityType
import org.garrania.android.models.UserSession
import org.garrania.android.models.directory.SelectableModel
import org.garrania.android.services.profile.provider.EthnicityService
import org.garrania.android.views.common.IBase
import org.garrania.android.views.profile.provider.demographic.IEthnicity

class EthnicityPresenter(val view: IBase.View) : IEthnicity.Presenter {
    override fun itemSource(): List<SelectableModel> {
        // An entry is selected only when its id equals the stored type id; with no ethnicity on
        // the profile the safe calls yield null, so nothing is selected.
        return ProfileDirectory.getEthnicities().map {
            SelectableModel(
                it.id,
                it.description,
                it.isMutuallyExclusive,
                UserSession.profile.ethnicity?.type?.id == it.id
            )
        }
    }

    override fun save(ethnicityTypeId: Int?, onSuccess: () -> Unit, onError: (String) -> Unit) {
        // A null id deletes the stored ethnicity instead of saving one.
        if (ethnicityTypeId == null) {
            EthnicityService.delete(
                onSuccess = onSuccess,
                onError = onError
            )
        } else {
            EthnicityService.save(
                ethnicityType = EthnicityType.from(ethnicityTypeId),
                onSuccess = onSuccess,
                onError = onError
            )
        }
    }
}
