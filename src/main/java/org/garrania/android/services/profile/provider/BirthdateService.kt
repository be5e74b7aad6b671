/*
 * Sends the birthdate string unchanged, wrapped in BirthdateRequestModel, as a PATCH through
 * ProfileService.call with the caller's callbacks.
 */
package org.garrania.android.services.profile.provider

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.account.BirthdateRequestModel

object BirthdateService {
    fun update(birthdate: String, onSuccess: () -> Unit = {}, onError: (errorMessage: String) -> Unit = {}) {
        val request = RequestBuilders.requestBody(BirthdateRequestModel(birthdate))
        val call = RequestBuilders.ProfileApi.PATCH.birthdate(request = request)

        ProfileService.call(call, true, onSuccess, onError)
    }
}
