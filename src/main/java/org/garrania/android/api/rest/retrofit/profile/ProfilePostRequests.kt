/*
 * Declares Retrofit POST endpoints that add new entries to the signed-in user's profile or ask the
 * server to send email verification. Paths address a collection under users/{userId} rather than
 * an existing record, except requestEmailVerification, which names the email by id. Callers pass a
 * prebuilt JSON RequestBody. The defaults read the token and user id from ConnectionStrings and
 * UserSession when a method is called, so those must already hold the current user. Only
 * createName and resendVerificationCode parse a ResultMessageModel from the reply; the rest return
 * Call<Unit> and report only status.
 */
package org.garrania.android.api.rest.retrofit.profile

import okhttp3.RequestBody
import org.garrania.android.api.ConnectionStrings
import org.garrania.android.models.UserSession
import org.garrania.android.models.responsemodels.ResultMessageModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Each returned Call sends nothing until execute or enqueue, and a Call can run only once, so
 * repeating a request needs clone() or a new method call. body comes last without a default, so
 * calls that keep the defaults name it, e.g. races(body = json).
 */
interface ProfilePostRequests {

    /**
     * On a successful status the reply is converted into ResultMessageModel, and an unreadable
     * body surfaces as a failure of the call. On an error status, body() is null and the server's
     * text is in errorBody().
     */
    @Headers("Content-Type: application/json")
    @POST("users/{userId}/names")
    fun createName(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Body body: RequestBody
    ): Call<ResultMessageModel>

    @Headers("Content-Type: application/json")
    @POST("users/{userId}/emails")
    fun emailAddress(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Body body: RequestBody
    ): Call<Unit>

    @Headers("Content-Type: application/json")
    @POST("users/{userId}/services/ems")
    fun emsService(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Body body: RequestBody
    ): Call<Unit>

    @Headers("Content-Type: application/json")
    @POST("users/{userId}/ethnicities")
    fun ethnicity(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Body body: RequestBody
    ): Call<Unit>

    @Headers("Content-Type: application/json")
    @POST("users/{userId}/genders")
    fun gender(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Body body: RequestBody
    ): Call<Unit>

    @Headers("Content-Type: application/json")
    @POST("users/{userId}/education/highest")
    fun highestEducation(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Body body: RequestBody
    ): Call<Unit>

    /**
     * Unlike the other creators, this path ends in /create. Its body parameter is named content,
     * so callers write mailingAddress(content = json).
     */
    @Headers("Content-Type: application/json")
    @POST("users/{userId}/addresses/create")
    fun mailingAddress(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Body content: RequestBody
    ): Call<Unit>

    @Headers("Content-Type: application/json")
    @POST("users/{userId}/phones")
    fun phoneNumber(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Body body: RequestBody
    ): Call<Unit>

    @Headers("Content-Type: application/json")
    @POST("users/{userId}/employers/primary")
    fun primaryEmployer(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Body body: RequestBody
    ): Call<Unit>

    @Headers("Content-Type: application/json")
    @POST("users/{userId}/responsibilities/primary")
    fun primaryResponsibility(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Body body: RequestBody
    ): Call<Unit>

    @Headers("Content-Type: application/json")
    @POST("users/{userId}/races")
    fun races(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Body body: RequestBody
    ): Call<Unit>

    /**
     * This is the only POST here with a record id. emailId has no default and follows the
     * defaulted parameters, so it is named: requestEmailVerification(id = 7, body = json) with
     * userId 42 posts to users/42/emails/7/request-verification.
     */
    @Headers("Content-Type: application/json")
    @POST("users/{userId}/emails/{emailId}/request-verification")
    fun requestEmailVerification(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Path("emailId") id: Int,
        @Body body: RequestBody
    ): Call<Unit>

    /**
     * resendVerificationCode and sendEmailCode post to the same
     * users/{userId}/emails/resend-verification path with identical headers and body. They differ
     * only in that this one parses the reply into ResultMessageModel.
     */
    @Headers("Content-Type: application/json")
    @POST("users/{userId}/emails/resend-verification")
    fun resendVerificationCode(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Body body: RequestBody
    ): Call<ResultMessageModel>

    /**
     * Because the return type is Call<Unit>, the response body is dropped, and only the status
     * tells the caller whether the code was sent.
     */
    @Headers("Content-Type: application/json")
    @POST("users/{userId}/emails/resend-verification")
    fun sendEmailCode(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Body body: RequestBody
    ): Call<Unit>

    @Headers("Content-Type: application/json")
    @POST("users/{userId}/statuses/service")
    fun serviceStatus(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Body body: RequestBody
    ): Call<Unit>

    /**
     * The body parameter is named request here, so callers write volunteerStatus(request = json).
     */
    @Headers("Content-Type: application/json")
    @POST("users/{userId}/statuses/volunteer")
    fun volunteerStatus(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Body request: RequestBody
    ): Call<Unit>

}
