package org.garrania.android.api.rest.retrofit.security

import kotlin.Unit

import okhttp3.RequestBody

import org.garrania.android.api.ConnectionStrings
import org.garrania.android.models.UserSession

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.Path

/**
 *
 *      SecurityPatchRequests
 *          GarraNiaSDK
 *
 ** Contains patch request functions for security API service
 *
 */

interface SecurityPatchRequests {

    /**
     *
     *      Update Password
     *
     * @param userId            userId of the user whose password is being updated
     * @param loginId           loginId of the user
     * @param body              JSON body containing new password
     *
     */
    @Headers("Content-Type: application/json")
    @PATCH("users/{userId}/logins/{loginId}/password")
    fun updatePassword(
            @Header("Authorization") token: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Path("loginId") loginId: String = UserSession.security.loginId.toString(),
            @Body body: RequestBody
    ): Call<Unit>

    /**
     *
     *      Update UserName
     *
     * @param userId            userId of the user whose username is being updated
     * @param loginId           loginId of the user
     * @param body              JSON body containing new username
     *
     */
    @Headers("Content-Type: application/json")
    @PATCH("users/{userId}/logins/{loginId}/username")
    fun updateUsername(
            @Header("Authorization") token: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Path("loginId") loginId: String = UserSession.security.loginId.toString(),
            @Body body: RequestBody
    ): Call<Unit>
}
