package org.garrania.android.api.rest.retrofit.scoring

import kotlin.Unit

import org.garrania.android.api.ConnectionStrings
import org.garrania.android.models.UserSession

import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 *
 *      ScoringPostRequests
 *          GarraNiaSDK
 *
 ** Contains post request functions for Scoring API service
 *
 */
interface ScoringPostRequests {

    /**
     *
     *      Score Request and Fetch Response
     *
     * @param token         auth token
     * @param userId        user id who submitted app
     * @param appId         application id being scored
     *
     */
    @Headers("Content-Type: application/json")
    @POST("users/{userId}/applications/{appId}/score")
    fun score(
            @Header("Authorization") token: String? = ConnectionStrings.authHeaderActiveToken(),
            @Path("appId") appId: Int,
            @Path("userId") userId: String = UserSession.identifiers.userId.toString()
    ): Call<Unit>
}
