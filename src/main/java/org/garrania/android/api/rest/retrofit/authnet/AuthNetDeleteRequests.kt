/*
 * Declares a Retrofit DELETE that removes one stored shipping address of a customer and returns a
 * ResponseMessage. If omitted, the Authorization header and the numeric user id are read from
 * ConnectionStrings and UserSession each time the call is built. The required addressId fills the
 * {authNetId} path segment.
 */
package org.garrania.android.api.rest.retrofit.authnet

import org.garrania.android.api.ConnectionStrings
import org.garrania.android.models.UserSession
import org.garrania.android.models.responsemodels.ResponseMessage
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

interface AuthNetDeleteRequests {

    @DELETE("customers/{userId}/addresses/{authNetId}")
    @Headers("Content-Type: application/json")
    fun shippingAddress(
        @Header("Authorization") authHeader : String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId : Int = UserSession.identifiers.userId,
        @Path("authNetId") addressId : String
    ) : Call<ResponseMessage>

}
