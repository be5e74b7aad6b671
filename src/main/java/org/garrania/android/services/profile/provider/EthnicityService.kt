package org.garrania.android.services.profile.provider

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.api.rest.retrofit.RequestBuilders.ProfileApi
import org.garrania.android.enumerations.profile.provider.EthnicityType
import org.garrania.android.models.UserSession
import org.garrania.android.models.profile.provider.demographic.EthnicitiesRequestModel

object EthnicityService {
    /**
     * Saves an ethnicity in the provider's profile, replacing the current one if it differs.
     *
     * @param ethnicityType The type of the ethnicity.
     * @param onSuccess A function to execute when the operation succeeds.
     * @param onError A function to execute when the operation fails.
     */
    fun save(
        ethnicityType: EthnicityType,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = { _ -> }
    ) {
        // Skips the request when the type already matches the profile's. A missing ethnicity has a
        // null type, so it always differs and leads to a create.
        if (ethnicityType != UserSession.profile.ethnicity?.type) {
            // The create runs only inside delete's success callback, so a failed delete goes to
            // onError and nothing is posted.
            delete({
                val call = ProfileApi.POST.ethnicity(body = RequestBuilders.requestBody(EthnicitiesRequestModel(
                    listOf(ethnicityType.id))
                ))
                ProfileService.call(call, true, onSuccess, onError)
            }, onError)
        }
        else
            onSuccess()
    }

    /**
     * Deletes the provider's ethnicity.
     *
     * @param onSuccess A function to execute when the operation succeeds.
     * @param onError A function to execute when the operation fails.
     */
    fun delete(onSuccess: () -> Unit = {}, onError: (String) -> Unit = { _ -> }) {
        // With no ethnicity there is nothing to remove, so success is reported without a request.
        if (UserSession.profile.ethnicity != null) {
            val call = ProfileApi.DELETE.ethnicity(ethnicityId = UserSession.profile.ethnicity!!.id)
            ProfileService.call(call, true, onSuccess, onError)
        }
        else
            onSuccess()
    }
}
