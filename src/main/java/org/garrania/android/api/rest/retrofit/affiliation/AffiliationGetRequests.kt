/*
 * Declares a Retrofit GET that fetches the list of states as StateModel items. Unless the caller
 * passes another value, it sends the active-token Authorization header.
 */
package org.garrania.android.api.rest.retrofit.affiliation

import org.garrania.android.api.ConnectionStrings
import org.garrania.android.models.profile.provider.contact.StateModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header

interface AffiliationGetRequests {

    @GET("states")
    fun states(
        @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken()
    ):Call<List<StateModel>>

}
