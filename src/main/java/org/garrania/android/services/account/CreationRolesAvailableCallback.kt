/*
 * Retrofit callback that stores the roles from a converted response in CreateAccountService, then
 * runs its completion callback whether or not the request succeeded.
 */
package org.garrania.android.services.account

import org.garrania.android.models.account.creation.CreationRolesAvailableResponseModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Creation roles available callback implementation.
 *
 * @property onSuccess on success callback
 */
class CreationRolesAvailableCallback (private val onSuccess: () -> Unit): Callback<CreationRolesAvailableResponseModel> {

    /**
     * Failure leaves creationRolesAvailable untouched but still signals completion.
     */
    override fun onFailure(call: Call<CreationRolesAvailableResponseModel>, t: Throwable) {
        onSuccess.invoke()
    }

    override fun onResponse(
        call: Call<CreationRolesAvailableResponseModel>,
        response: Response<CreationRolesAvailableResponseModel>
    ) {
        // A null body gives null here, so the stored roles keep their previous value.
        val converted = response.body()?.convert()
        if (converted != null) CreateAccountService.creationRolesAvailable = converted.roles
        onSuccess.invoke()
    }
}
