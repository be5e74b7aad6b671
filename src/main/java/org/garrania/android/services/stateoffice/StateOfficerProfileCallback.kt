/*
 * A Retrofit callback that stores a fetched state officer profile in StateOfficerService and then
 * signals onComplete. Transport failures and non-success responses both report the same fixed
 * message to onError.
 */
package org.garrania.android.services.stateoffice

import org.garrania.android.models.account.StateOfficerProfile
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StateOfficerProfileCallback(private val onError: (String) -> Unit, private val onComplete: () -> Unit):Callback<StateOfficerProfile?> {
    override fun onFailure(call: Call<StateOfficerProfile?>, t: Throwable) {
        onError("Failed to load state officer profile")
    }

    override fun onResponse(call: Call<StateOfficerProfile?>, response: Response<StateOfficerProfile?>) {
        if(response.isSuccessful){
            // The profile is stored before onComplete, so listeners read the new value.
            StateOfficerService.stateOfficerProfile = response.body()!!
            onComplete()
        } else {
            onError("Failed to load state officer profile")
        }
    }
}
