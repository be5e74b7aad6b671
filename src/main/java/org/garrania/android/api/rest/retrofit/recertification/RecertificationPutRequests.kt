package org.garrania.android.api.rest.retrofit.recertification

import kotlin.Unit

import okhttp3.RequestBody

import org.garrania.android.api.ConnectionStrings

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The fixed JSON Content-Type describes body, so callers must serialise it as JSON.
 * Call<Unit> discards any response body; only success matters.
 */
interface RecertificationPutRequests {

    /**
     * Saves the Workforce Survey for given application
     */
    @Headers("Content-Type: application/json")
    @PUT("application/{appId}/save-workforce-survey")
    fun workforceSurvey(@Header("Authorization")
                        authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                        @Path("appId")
                        applicationId: Int,
                        @Body
                        body: RequestBody): Call<Unit>
}
