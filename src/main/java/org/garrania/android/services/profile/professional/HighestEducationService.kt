/*
 * Creates, updates or removes the user's highest-education entry through the profile API, choosing
 * the request from the cached session profile. save sends a PATCH with the existing id when that
 * id is positive, and a POST carrying only the type id otherwise. delete issues a DELETE when an
 * entry exists and calls onSuccess directly when none does. All requests pass through
 * ProfileService.call with the same true flag and the caller's callbacks.
 */
package org.garrania.android.services.profile.professional

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.profile.professional.HighestEducationType
import org.garrania.android.models.UserSession
import org.garrania.android.models.profile.professional.provider.education.HighestEducationRequestModel
import org.garrania.android.services.profile.provider.ProfileService

object HighestEducationService {
    fun save(highestEducationType: HighestEducationType, onSuccess: () -> Unit = {}, onError: (String) -> Unit = {}) {
        when(UserSession.profile.highestEducation != null && UserSession.profile.highestEducation!!.id > 0) {
            true -> ProfileService.call(RequestBuilders.ProfileApi.PATCH.highestEducation(id = UserSession.profile.highestEducation!!.id, body = RequestBuilders.requestBody(HighestEducationRequestModel(highestEducationType.id))), true, onSuccess, onError)
            false -> ProfileService.call(RequestBuilders.ProfileApi.POST.highestEducation(body = RequestBuilders.requestBody(HighestEducationRequestModel(highestEducationType.id))), true, onSuccess, onError)
        }
    }

    fun delete(onSuccess: () -> Unit = {}, onError: (String) -> Unit = {}) {
        when(UserSession.profile.highestEducation != null) {
            // Unlike save, this branch checks only that an entry exists, not that its id is
            // positive.
            true -> ProfileService.call(RequestBuilders.ProfileApi.DELETE.highestEducation(id = UserSession.profile.highestEducation!!.id), true, onSuccess, onError)
            false -> onSuccess()
        }
    }
}
