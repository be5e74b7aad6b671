/*
 * Offers the race options for the profile screen, where several can be selected at once, and
 * records changes as separate add and delete lists. itemSource marks every directory race whose id
 * appears among the profile's races. save converts both id lists to RaceType and makes one
 * RaceService call.
 */
package org.garrania.android.presenters.profile.provider.demographic

import org.garrania.android.directories.profileapi.ProfileDirectory
import org.garrania.android.enumerations.profile.provider.RaceType
import org.garrania.android.models.UserSession
import org.garrania.android.models.directory.SelectableModel
import org.garrania.android.services.profile.provider.RaceService
import org.garrania.android.views.common.IBase
import org.garrania.android.views.profile.provider.demographic.IRace

class RacePresenter(val view: IBase.View) : IRace.Presenter {
    override fun itemSource(): List<SelectableModel> {
        // Computed once before mapping, so each directory entry is checked against all races
        // already on the profile.
        val selectedRaces = UserSession.profile.races.map { it.type.id }
        return ProfileDirectory.getRaces().map {
            SelectableModel(
                it.id,
                it.description,
                it.isMutuallyExclusive,
                selectedRaces.contains(it.id)
            )
        }
    }

    override fun save(
        raceTypeIdsToAdd: List<Int>,
        raceTypeIdsToDelete: List<Int>,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Additions and deletions go together in a single request, sharing one pair of callbacks.
        RaceService.save(
            raceTypesToAdd = raceTypeIdsToAdd.map { RaceType.from(it) },
            raceTypesToDelete = raceTypeIdsToDelete.map { RaceType.from(it) },
            onSuccess = onSuccess,
            onError = onError
        )
    }
}
