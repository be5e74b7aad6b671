/*
 * Declares Retrofit PATCH endpoints that update one existing part of the signed-in user's profile,
 * and Retrofit generates the implementation from the annotations. Every path carries the user id,
 * and every method except birthdate also takes the record's numeric id, so the URL names the exact
 * record. For example, userId 42 and emailAddress(id = 7, body = json) give PATCH
 * users/42/emails/7. The caller supplies a ready RequestBody, and each method returns an unsent
 * Call<Unit>, so success is read from the response status rather than from a parsed body.
 */
package org.garrania.android.api.rest.retrofit.profile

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
 * Each method here changes one existing record of the signed-in user. Kotlin evaluates the default
 * arguments on every call, so the token and user id come from the session at call time, not when
 * the Retrofit proxy is created. body has no default and comes last, so a caller who keeps the
 * defaults must pass it by name, e.g. birthdate(request = json).
 */
interface ProfilePatchRequests {

    /**
     * The static Content-Type header overrides the media type of the RequestBody passed in. The
     * defaults are computed when birthdate is called, not when the Call is executed, so a Call
     * built before a token change keeps the old Authorization value even if it is enqueued later.
     */
    @Headers("Content-Type: application/json")
    @PATCH("users/{userId}/birthdate")
    fun birthdate(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Body request: RequestBody
    ): Call<Unit>

    /**
     * id has no default but follows defaulted parameters, so it is passed by name. Retrofit
     * URL-encodes both path values, and the Int is written as its decimal text.
     */
    @Headers("Content-Type: application/json")
    @PATCH("users/{userId}/emails/{emailId}")
    fun emailAddress(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Path("emailId") id: Int,
        @Body body: RequestBody
    ): Call<Unit>

    @Headers("Content-Type: application/json")
    @PATCH("users/{userId}/services/ems/{serviceId}")
    fun emsService(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Path("serviceId") id: Int,
        @Body body: RequestBody
    ): Call<Unit>

    /**
     * Here the record id is named genderId rather than id, so named-argument calls must write
     * genderId = ... to compile.
     */
    @Headers("Content-Type: application/json")
    @PATCH("users/{userId}/genders/{genderId}")
    fun gender(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Path("genderId") genderId: Int,
        @Body body: RequestBody
    ): Call<Unit>

    @Headers("Content-Type: application/json")
    @PATCH("users/{userId}/education/highest/{highestEducationId}")
    fun highestEducation(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Path("highestEducationId") id: Int,
        @Body body: RequestBody
    ): Call<Unit>

    /**
     * addressId defaults to the session profile's address id, which needs profile.address to be
     * non-null; otherwise the !! throws NullPointerException before any Call exists. With both
     * defaults kept, mailingAddress(content = json) is enough.
     */
    @Headers("Content-Type: application/json")
    @PATCH("users/{userId}/addresses/{addressId}")
    fun mailingAddress(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Path("addressId") addressId: Int = UserSession.profile.address!!.id,
        @Body content: RequestBody
    ): Call<Unit>

    @Headers("Content-Type: application/json")
    @PATCH("users/{userId}/phones/{phoneId}")
    fun phoneNumber(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Path("phoneId") id: Int,
        @Body body: RequestBody
    ): Call<Unit>

    @Headers("Content-Type: application/json")
    @PATCH("users/{userId}/employers/primary/{employerId}")
    fun primaryEmployer(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Path("employerId") id: Int,
        @Body body: RequestBody
    ): Call<Unit>

    @Headers("Content-Type: application/json")
    @PATCH("users/{userId}/responsibilities/primary/{responsibilityId}")
    fun primaryResponsibility(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Path("responsibilityId") id: Int,
        @Body body: RequestBody
    ): Call<Unit>

    /**
     * serviceStatus and volunteerStatus share the statusId placeholder but sit under different
     * path segments, so the same number addresses a different resource in each.
     */
    @Headers("Content-Type: application/json")
    @PATCH("users/{userId}/statuses/service/{statusId}")
    fun serviceStatus(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Path("statusId") id: Int,
        @Body body: RequestBody
    ): Call<Unit>

    /**
     * As in birthdate, the body parameter is named request, so callers write volunteerStatus(id =
     * 3, request = json); writing body = json does not compile.
     */
    @Headers("Content-Type: application/json")
    @PATCH("users/{userId}/statuses/volunteer/{statusId}")
    fun volunteerStatus(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Path("statusId") id: Int,
        @Body request: RequestBody
    ): Call<Unit>

}
