package org.garrania.android.api.rest.retrofit.requests

import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.garrania.android.api.ConnectionStrings
import org.garrania.android.models.UserSession
import org.garrania.android.models.provider.education.TranscriptCourse
import org.garrania.android.models.requestmodels.store.CartItemModel
import org.garrania.android.models.responsemodels.ResponseMessage

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 *
 *      PutRequests
 *
 ** Contains put request functions for education api services
 */

interface PutRequests {

    /**
     *
     *      Student Event Registration
     *
     **/
    @Headers("Content-Type: application/json")
    @PUT("event/{id}")
    fun updateCourse(
            @Header("Authorization") token: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("id") id: String,
            @Body body: RequestBody
    ): Call<TranscriptCourse>

    /**
     * Unlike the other calls here, the token has no default, so every caller must pass the
     * Authorization value. The userId default is read from UserSession on each call, so it follows
     * whoever is signed in at that moment rather than the user at startup.
     */
    @Headers("Content-Type: application/json")
    @PUT("user/update-nremt-web/{userId}")
    fun updateEducationRepositoryUser(
            @Header("Authorization") token: String,
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Body recertModelChange: RequestBody
    ): Call<ResponseBody>

    /**
     * There is no Content-Type header here because the body is a CartItemModel rather than a raw
     * RequestBody. Retrofit's configured converter serializes it and sets the media type itself.
     * The Int cartItemId is turned into its decimal string for the path, so 42 becomes
     * ".../items/42". The token and userId defaults are evaluated per call, and only when the
     * caller leaves them out.
     */
    @PUT("users/{userId}/shopping-carts/current/items/{cartItemId}")
    fun updateItemInShoppingCart(
            @Header("Authorization") token: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Path("cartItemId") itemId: Int,
            @Body cartItem: CartItemModel
    ): Call<ResponseBody>

    /**
     * This annotation belongs to changeRecert below, even though the doc block sits between them;
     * the Recertification block documents that function. The request is a PUT to "user/{userId}",
     * so the JSON body is sent for the current session user unless another userId is passed.
     */
    @Headers("Content-Type: application/json")
    /**
     *      Recertification
     */
    @PUT("user/{userId}")
    fun changeRecert(
            @Header("Authorization") token: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     *      Training Agency Portal - Deny Applicant
     *
     * @param token             auth token
     * @param memberUserId      customer or member ID
     * @param agencyId          agency Id
     */
    @PUT("training-officer/{memberId}/{agencyId}/deny-latest-app")
    fun denyLatestApp(
            @Header("Authorization") token: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("memberId") memberUserId: String,
            @Path("agencyId") agencyId: String
    ): Call<ResponseBody>

    /**
     *      Pay application fee
     *
     * @param token             auth token
     * @param appID             application ID that we are paying for
     * @param paymentType       payment type
     * @param body              JSON request body
     */
    @Headers("Content-Type: application/json")
    @PUT("application/{appID}/{paymentType}")
    fun payFee(
            @Header("Authorization") token: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("paymentType") paymentType: String,
            @Path("appID") appID: String,
            @Body body: RequestBody
    ): Call<String>

    /**
     * @param token             auth token
     * @param id                id of the agency course being updated
     * @param body              JSON body
     */
    @PUT("agency-course/{courseId}")
    fun updateAgencyCourse(
            @Header("Authorization") token: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("courseId") id: String,
            @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     *
     *      Approve Attestation
     *
     * @param token             auth token
     * @param appId             parent application id
     * @param attestationId     id of the attestation being approved
     *
     **/
    @Headers("Content-Type: application/json")
    @PUT("application/{appId}/attestations/approve/{attestationId}")
    fun approveAttestation(
            @Header("Authorization") token: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("appId") appId: String,
            @Path("attestationId") attestationId: String
    ): Call<ResponseBody>

    /**
     * Updates customer address in kentico
     *
     * This updates the address with the given id
     *
     * @param token         auth token
     * @param kenticoUserId kentico userID
     * @param body          JSON body
     */
    @PUT("customers/{kenticoUserId}/addresses/{addressId}")
    fun updateShippingAddress(
            @Header("Authorization") token: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("kenticoUserId") kenticoUserId: String = UserSession.identifiers.kenticoUserId.toString(),
            @Path("addressId") addressId: String,
            @Body body: RequestBody
    ): Call<ResponseMessage>


    /**
     * Updates customer payment in kentico
     *
     * This updates the payment method
     *
     * @param token         auth token
     * @param kenticoUserId kentico userID
     * @param body          JSON body
     */
    @PUT("customers/{kenticoUserId}/payment-methods/{paymentId}")
    fun updatePaymentMethod(
            @Header("Authorization") token: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("kenticoUserId") kenticoUserId: String = UserSession.identifiers.kenticoUserId.toString(),
            @Path("paymentId") paymentId: String,
            @Body body: RequestBody
    ): Call<ResponseMessage>


    /**
     * Updates customer email in kentico
     *
     * This updates the email in kentico
     *
     * @param token         auth token
     * @param kenticoUserId kentico userID
     * @param body          JSON body
     */
    @PUT("customers/{kenticoUserId}/email-address")
    fun updateCustomerProfile(
            @Header("Authorization") token: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("kenticoUserId") kenticoUserId: String = UserSession.identifiers.kenticoUserId.toString(),
            @Body body: RequestBody
    ): Call<ResponseMessage>

}
