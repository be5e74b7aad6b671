/*
 * Declares Retrofit DELETE calls, each removing one entry from a user's profile, such as an email,
 * phone, status or demographic choice. Every call has one required argument, the entry id. The
 * Authorization header defaults to the active token, and the user id defaults to the session's
 * numeric id as a string; both defaults are evaluated when the call is built. Results are typed
 * Call<Unit>, which carries no data, so callers learn the outcome from the HTTP status. Nothing is
 * sent until the Call is executed or enqueued.
 */
package org.garrania.android.api.rest.retrofit.profile

import kotlin.Unit
import org.garrania.android.api.ConnectionStrings
import org.garrania.android.models.UserSession
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

interface ProfileDeleteRequests {

    /**
     * emailId fills the {emailId} segment, so user "42" and id 7 give users/42/emails/7.
     */
    @DELETE("users/{userId}/emails/{emailId}")
    @Headers("Content-Type: application/json")
    fun emailAddress(
        @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId")          userId: String = UserSession.identifiers.userId.toString(),
        @Path("emailId")         emailId: Int
    ): Call<Unit>

    /**
     * The parameter named id fills the {serviceId} segment under services/ems.
     */
    @DELETE("users/{userId}/services/ems/{serviceId}")
    @Headers("Content-Type: application/json")
    fun emsService(
        @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId")          userId: String = UserSession.identifiers.userId.toString(),
        @Path("serviceId")       id: Int
    ): Call<Unit>

    /**
     * Removes one ethnicity entry, with ethnicityId as the last path segment.
     */
    @DELETE("users/{userId}/ethnicities/{ethnicityId}")
    @Headers("Content-Type: application/json")
    fun ethnicity(
        @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId")          userId: String = UserSession.identifiers.userId.toString(),
        @Path("ethnicityId")     ethnicityId: Int
    ): Call<Unit>

    /**
     * Removes one gender entry chosen by genderId.
     */
    @DELETE("users/{userId}/genders/{genderId}")
    @Headers("Content-Type: application/json")
    fun gender(
        @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId")          userId: String = UserSession.identifiers.userId.toString(),
        @Path("genderId")        genderId: Int
    ): Call<Unit>

    /**
     * Two fixed segments come before the id, so id 7 for user 42 gives
     * users/42/education/highest/7.
     */
    @DELETE("users/{userId}/education/highest/{highestEducationId}")
    @Headers("Content-Type: application/json")
    fun highestEducation(
        @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId")          userId: String = UserSession.identifiers.userId.toString(),
        @Path("highestEducationId") id: Int
    ): Call<Unit>

    /**
     * No request body is sent, and the id alone selects which phone is removed.
     */
    @DELETE("users/{userId}/phones/{phoneId}")
    @Headers("Content-Type: application/json")
    fun phoneNumber(
        @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId")          userId: String = UserSession.identifiers.userId.toString(),
        @Path("phoneId")         id: Int
    ): Call<Unit>


    /**
     * The fixed primary segment comes before employerId, so this targets the primary employer
     * record.
     */
    @DELETE("users/{userId}/employers/primary/{employerId}")
    @Headers("Content-Type: application/json")
    fun primaryEmployer(
        @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId")          userId: String = UserSession.identifiers.userId.toString(),
        @Path("employerId")      id: Int
    ): Call<Unit>

    /**
     * Same layout as primaryEmployer, but it deletes under responsibilities/primary.
     */
    @DELETE("users/{userId}/responsibilities/primary/{responsibilityId}")
    @Headers("Content-Type: application/json")
    fun primaryResponsibility(
        @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId")          userId: String = UserSession.identifiers.userId.toString(),
        @Path("responsibilityId") id: Int
    ): Call<Unit>

    /**
     * The name is plural, but the call removes a single race entry chosen by raceId.
     */
    @DELETE("users/{userId}/races/{raceId}")
    @Headers("Content-Type: application/json")
    fun races(
        @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId")          userId: String = UserSession.identifiers.userId.toString(),
        @Path("raceId")          id: Int
    ): Call<Unit>

    /**
     * Shares the {statusId} placeholder with volunteerStatus, and only the service segment tells
     * the two status kinds apart.
     */
    @DELETE("users/{userId}/statuses/service/{statusId}")
    @Headers("Content-Type: application/json")
    fun serviceStatus(
        @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId")          userId: String = UserSession.identifiers.userId.toString(),
        @Path("statusId")        id: Int
    ): Call<Unit>

    /**
     * Same shape as serviceStatus, but the volunteer segment routes the id to the volunteer status
     * list.
     */
    @DELETE("users/{userId}/statuses/volunteer/{statusId}")
    @Headers("Content-Type: application/json")
    fun volunteerStatus(
        @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId")          userId: String = UserSession.identifiers.userId.toString(),
        @Path("statusId")        id: Int
    ): Call<Unit>


}
