/*
 * Creates, updates or removes the user's EMS service entry through the profile API, picking the
 * request from the session's cached profile. save sends a PATCH to the existing record when its id
 * is positive, and a POST otherwise. delete sends a DELETE only when an entry exists; otherwise it
 * reports success at once. Every request goes through ProfileService.call with the flag true and
 * the caller's callbacks.
 */
package org.garrania.android.services.profile.professional

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.profile.professional.EmsServiceType
import org.garrania.android.models.UserSession
import org.garrania.android.models.profile.professional.provider.service.EmsServiceRequestModel
import org.garrania.android.services.profile.provider.ProfileService

object EmsServiceService {
    fun save(emsServiceType: EmsServiceType, emsServiceOther: String?, onSuccess: () -> Unit = {}, onError: (String) -> Unit = {}) {
        // An entry with an id of 0 or less counts as not yet stored, so it is posted as new.
        when(UserSession.profile.emsService != null && UserSession.profile.emsService!!.id > 0) {
            true -> ProfileService.call(RequestBuilders.ProfileApi.PATCH.emsService(id = UserSession.profile.emsService!!.id, body = RequestBuilders.requestBody(EmsServiceRequestModel(emsServiceType.id, emsServiceOther))), true, onSuccess, onError)
            false -> ProfileService.call(RequestBuilders.ProfileApi.POST.emsService(body = RequestBuilders.requestBody(EmsServiceRequestModel(emsServiceType.id, emsServiceOther))), true, onSuccess, onError)
        }
    }

    fun delete(onSuccess: () -> Unit = {}, onError: (String) -> Unit = {}) {
        when(UserSession.profile.emsService != null) {
            true -> ProfileService.call(RequestBuilders.ProfileApi.DELETE.emsService(id = UserSession.profile.emsService!!.id), true, onSuccess, onError)
            false -> onSuccess()
        }
    }
}
