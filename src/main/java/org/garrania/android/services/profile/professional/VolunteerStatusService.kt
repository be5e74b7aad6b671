/*
 * Saves or removes the signed-in user's volunteer status, choosing POST, PATCH or DELETE from the
 * status cached in UserSession.profile. Each built call goes to ProfileService.call with the flag
 * true and the caller's callbacks.
 */
package org.garrania.android.services.profile.professional

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.profile.professional.VolunteerStatusType
import org.garrania.android.models.UserSession
import org.garrania.android.models.profile.professional.provider.volunteer.VolunteerStatusRequestModel
import org.garrania.android.services.profile.provider.ProfileService

object VolunteerStatusService {
    fun save(volunteerStatusType: VolunteerStatusType, onSuccess: () -> Unit = {}, onError: (errorMessage: String) -> Unit = {}) {
        // A status whose id is zero or negative counts as not yet stored, so it is posted as new
        // rather than patched.
        when(UserSession.profile.volunteerStatus != null && UserSession.profile.volunteerStatus!!.id > 0) {
            true -> {
                // We already have a Volunteer Status. Just need to patch it.
                val model = VolunteerStatusRequestModel(volunteerStatusType.id)
                val call = RequestBuilders.ProfileApi.PATCH.volunteerStatus(id = UserSession.profile.volunteerStatus!!.id, request = RequestBuilders.requestBody(model))

                ProfileService.call(call, true, onSuccess, onError)
            }
            false -> {
                // We don't have a Volunteer Status yet. Add a new one.
                val model = VolunteerStatusRequestModel(volunteerStatusType.id)
                val call = RequestBuilders.ProfileApi.POST.volunteerStatus(request = RequestBuilders.requestBody(model))

                ProfileService.call(call, true, onSuccess, onError)
            }
        }
    }

    fun delete(onSuccess: () -> Unit = {}, onError: (errorMessage: String) -> Unit = {}) {
        // Only a null status skips the request; any non-null status, whatever its id, sends a
        // DELETE.
        when(UserSession.profile.volunteerStatus != null) {
            true -> {
                // We have a Volunteer Status to delete
                val call = RequestBuilders.ProfileApi.DELETE.volunteerStatus(id = UserSession.profile.volunteerStatus!!.id)

                ProfileService.call(call, true, onSuccess, onError)
            }
            // onSuccess runs at once here, with no network call.
            false -> {
                // No need to do anything
                onSuccess()
            }
        }
    }
}
