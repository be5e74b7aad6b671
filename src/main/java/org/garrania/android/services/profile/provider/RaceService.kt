/*
 * Brings the session profile's races in line with the requested additions and removals through the
 * profile API. save sends all new race type ids in one POST and one DELETE for each existing race
 * entry being removed, counting these requests as pending tasks in object-level state. Every
 * request callback goes through onComplete, which lowers the count and records any error text.
 * When the count reaches zero, it reloads the profile into UserSession and then reports success or
 * one generic error.
 */
package org.garrania.android.services.profile.provider

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.api.rest.retrofit.profile.ProfileDeleteRequests
import org.garrania.android.api.rest.retrofit.profile.ProfilePostRequests
import org.garrania.android.enumerations.profile.provider.RaceType
import org.garrania.android.models.UserSession
import org.garrania.android.models.profile.provider.demographic.RaceRequestModel
import org.garrania.android.models.profile.provider.demographic.RacesRequestModel

object RaceService {

    private var _raceTasks: Int = 0
    private var _raceErrors: MutableList<String> = mutableListOf()

    fun save(
        raceTypesToAdd: List<RaceType>,
        raceTypesToDelete: List<RaceType>,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // Errors from an earlier save are cleared so only this batch decides the outcome.
        _raceErrors = mutableListOf()

        val userRaceTypes: List<Int?> =
            UserSession.profile.races.map { raceModel -> raceModel.type.id }
        val raceRequestRequests =
            mutableListOf<RaceRequestModel>()
        // Types already on the profile are skipped, so re-adding a present type sends nothing for
        // it.
        raceTypesToAdd.forEach { raceType ->
            if (!userRaceTypes.contains(raceType.id)) {
                raceRequestRequests.add(
                    RaceRequestModel(
                        raceType.id
                    )
                )
            }
        }

        // Matching is done on the whole type value, but the DELETE uses the profile race entry's
        // own id, not the type id.
        val raceIdsToDelete: List<Int> =
            UserSession.profile.races.filter { raceModel ->
                raceTypesToDelete.contains(
                    raceModel.type
                )
            }.map { raceModel -> raceModel.id }

        // Example: two deletions plus a non-empty add list gives three tasks, so onComplete must
        // run three times before the reload.
        _raceTasks = raceIdsToDelete.size

        if (raceRequestRequests.isNotEmpty()) {
            // +1 for adding races
            _raceTasks += 1
        }

        // With nothing to send, success is reported at once and the profile is not reloaded.
        if (_raceTasks == 0) {
            onSuccess()
            return
        }

        if (raceRequestRequests.isNotEmpty()) {
            val post: ProfilePostRequests =
                RequestBuilders.ProfileApi.POST
            val call = post.races(body = RequestBuilders.requestBody(RacesRequestModel(raceRequestRequests)))
            ProfileService.call(call, false, {
                onComplete(onError = onError, onSuccess = onSuccess)
            }, {
                onComplete(it, onSuccess, onError)
            })

        }

        raceIdsToDelete.forEach { id ->
            val delete: ProfileDeleteRequests =
                RequestBuilders.ProfileApi.DELETE
            val call = delete.races(id = id)
            ProfileService.call(call, false, {
                onComplete(onError = onError, onSuccess = onSuccess)
            }, {
                onComplete(it, onSuccess, onError)
            })
        }
    }

    internal fun onComplete(
        error: String? = null,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        _raceTasks--
        if (error != null && error.isNotEmpty()) {
            _raceErrors.add(error)
        }

        // The reload runs even when some requests failed, so the session matches whatever the
        // server kept.
        if (_raceTasks <= 0) {
            ProfileService.profile(true, { profile ->
                UserSession.profile = profile

                if (_raceErrors.isEmpty()) {
                    onSuccess()
                } else {
                    onError("There was an issue saving the current selections. Please try again.")
                }
            }, {
                onError(it)
            })
        }
    }

}
