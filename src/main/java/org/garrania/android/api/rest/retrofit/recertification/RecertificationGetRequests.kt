/*
 * Declares Retrofit GET endpoints for a user's audit status and an application's workforce survey.
 * Each returns an unsent Call that the caller executes or enqueues.
 */
package org.garrania.android.api.rest.retrofit.recertification

import org.garrania.android.api.ConnectionStrings
import org.garrania.android.models.UserSession
import org.garrania.android.models.recertification.AuditStatusResponse
import org.garrania.android.models.recertification.workforce.response.WorkforceSurveyResponseModel

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface RecertificationGetRequests {

    /**
     * The token and user id defaults are read from the session on every call, so the session must
     * be filled first. The Int id is written into the path as text.
     */
    @GET("users/{userId}/audits/status")
    fun auditStatus(@Header("Authorization")
                    authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                    @Path("userId")
                    userID: Int = UserSession.identifiers.userId): Call<AuditStatusResponse>
    /**
     * Gets Workforce Survey number for given application
     */
    @GET("application/{appId}/workforce-survey")
    fun workforceSurvey(@Header("Authorization")
                   authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                   @Path("appId")
                   applicationId: Int): Call<WorkforceSurveyResponseModel>
}
