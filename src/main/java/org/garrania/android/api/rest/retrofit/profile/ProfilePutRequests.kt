package org.garrania.android.api.rest.retrofit.profile

import kotlin.Unit

import okhttp3.RequestBody

import org.garrania.android.api.ConnectionStrings
import org.garrania.android.models.UserSession
import org.garrania.android.models.responsemodels.ResultMessageModel

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * All profile-related PUT requests
 */
@JvmSuppressWildcards
interface ProfilePutRequests {

    /**
     * Verify email
     */
    @Headers("Content-Type: application/json")
    @PUT("users/{userId}/emails/verify")
    fun verifyEmail(@Header("Authorization")
                    authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                    @Path("userId")
                    userID: String = UserSession.identifiers.userId.toString(),
                    @Body
                    body: RequestBody): Call<Unit>

    /**
     * Update SSN
     */
    @Headers("Content-Type: application/json")
    @PUT("users/{userId}/ssns")
    fun updateSsn(@Header("Authorization")
                    authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                    @Path("userId")
                    userID: String = UserSession.identifiers.userId.toString(),
                    @Body
                    body: RequestBody): Call<ResultMessageModel>

}
