package org.garrania.android.services.profile.provider

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.api.rest.retrofit.RequestBuilders.ProfileApi
import org.garrania.android.enumerations.profile.provider.GenderType
import org.garrania.android.models.UserSession
import org.garrania.android.models.profile.provider.demographic.GenderRequestModel

object GenderService {
    /**
     * Saves a gender in the provider's profile, updating the existing one if present.
     *
     * @param genderType The type of the gender.
     * @param onSuccess A function to execute when the operation succeeds.
     * @param onError A function to execute when the operation fails.
     */
    fun save(
        genderType: GenderType,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = { _ -> }
    ) {
        // An existing gender is patched in place by its id. Unlike ethnicity, there is no
        // same-type check, so a request is sent even when the type is unchanged.
        if (UserSession.profile.gender != null) {
            val call = ProfileApi.PATCH.gender(genderId = UserSession.profile.gender!!.id, body = RequestBuilders.requestBody(
                GenderRequestModel(genderType.id)
            ))

            ProfileService.call(call, true, onSuccess, onError)
        }
        else {
            // The profile has no gender yet, so one is created instead.
            val call = ProfileApi.POST.gender(body = RequestBuilders.requestBody(
                GenderRequestModel(genderType.id)
            ))

            ProfileService.call(call, true, onSuccess, onError)
        }
    }

    /**
     * Deletes the provider's gender.
     *
     * @param onSuccess A function to execute when the operation succeeds.
     * @param onError A function to execute when the operation fails.
     */
    fun delete(onSuccess: () -> Unit = {}, onError: (String) -> Unit = { _ -> }) {
        // With no gender there is nothing to remove, so success is reported without a request.
        if (UserSession.profile.gender != null) {
            val call = ProfileApi.DELETE.gender(genderId = UserSession.profile.gender!!.id)
            ProfileService.call(call, true, onSuccess, onError)
        }
        else
            onSuccess()
    }
}
