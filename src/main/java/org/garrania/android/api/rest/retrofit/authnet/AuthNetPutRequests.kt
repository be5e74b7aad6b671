/*
 * Declares a Retrofit PUT that replaces a customer's stored shipping address and returns a
 * ResponseMessage. Retrofit sends a raw OkHttp RequestBody unconverted, so the caller must encode
 * it to match the JSON Content-Type header. The header and the user id default to the active
 * session values.
 */
package org.garrania.android.api.rest.retrofit.authnet

import okhttp3.RequestBody
import org.garrania.android.api.ConnectionStrings
import org.garrania.android.models.UserSession
import org.garrania.android.models.responsemodels.ResponseMessage
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path

interface AuthNetPutRequests {

    @PUT("customers/{userId}/addresses/{authNetId}")
    @Headers("Content-Type: application/json")
    fun shippingAddress(
        @Header("Authorization") authHeader : String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId : Int = UserSession.identifiers.userId,
        @Path("authNetId") addressId : String,
        @Body body: RequestBody
    ) : Call<ResponseMessage>

}
