package org.garrania.android.api.rest.retrofit.security

import okhttp3.RequestBody

import org.garrania.android.api.ConnectionStrings
import org.garrania.android.models.UserSession
import org.garrania.android.models.account.LoginResponse
import org.garrania.android.models.account.creation.CreateLoginResponseModel
import org.garrania.android.models.responsemodels.ResultMessageModel
import org.garrania.android.models.stateoffice.VerifyStateCodeResponseModel

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 *
 *      SecurityPostRequests
 *          GarraNiaSDK
 *
 ** Contains post request functions for security API service
 *
 */
interface SecurityPostRequests {

    /**
     *
     *      Add Roles
     *
     * @param userId            userId of the user whose roles are being stored
     * @param body              JSON body
     *
     */
    @Headers("Content-Type: application/json")
    @POST("users/{userId}/roles")
    fun addRoles(
            @Header("Authorization") token: String = ConnectionStrings.securityApiServiceToken(),
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Body body: RequestBody
    ): Call<ResultMessageModel>

    /**
     *
     *      Post Attestation
     *
     * @param attestationId     attestation ID
     * @param userId            userId of the user the attestation is created for
     *
     */
    @Headers("Content-Type: application/json")
    @POST("users/{userId}/attestations/{attestationId}")
    fun createAttestation(
            @Header("Authorization") token: String = ConnectionStrings.securityApiServiceToken(),
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Path("attestationId") attestationId: Int
    ): Call<ResultMessageModel>

    /**
     *
     *      Create Login
     *
     * @param body              JSON body containing "UserName"
     *                                              "Password"
     */
    @Headers("Content-Type: application/json")
    @POST("logins")
    fun createLogin(
            @Header("Authorization") token: String = ConnectionStrings.securityApiServiceToken(),
            @Body body: RequestBody
    ): Call<CreateLoginResponseModel>

    /**
     *
     *      Post Login
     *
     * @param body              JSON body containing "UserName"
     *                                              "Password"
     *
     */
    @Headers("Content-Type: application/json")
    @POST("apps/mobile/login")
    fun login(
            @Body body: RequestBody
    ): Call<LoginResponse>

    /**
     *
     *      Post Verify State code
     *
     * @param body              JSON body
     *
     */
    @Headers("Content-Type: application/json")
    @POST("validations/roles/state-office")
    fun verifyState(
            @Header("Authorization") token: String = ConnectionStrings.securityApiServiceToken(),
            @Body body: RequestBody
    ): Call<VerifyStateCodeResponseModel>
}
