package org.garrania.android.api.rest.retrofit.requests

import okhttp3.ResponseBody

import org.garrania.android.api.ConnectionStrings
import org.garrania.android.models.UserSession
import org.garrania.android.models.requestmodels.store.CartItemModel
import org.garrania.android.models.responsemodels.ResponseMessage

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Suppresses wildcards so Retrofit sees exact generic parameter types. Every default argument,
 * including the Authorization token, user IDs and role, is evaluated on each call, so a request
 * uses whatever session state is current at that moment, not when the service was created.
 */
@JvmSuppressWildcards
interface DeleteRequests {

    /**
     * Deletes an agency course. deleteCourse below takes the same courseId but targets the event
     * endpoint, so the two are not interchangeable.
     */
    @DELETE("agency-course/{courseId}")
    fun deleteAgencyCourse(@Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                           @Path("courseId") courseID: String): Call<ResponseBody>

    /**
     * Event endpoint counterpart of deleteAgencyCourse; passing an agency course ID here addresses
     * a different resource.
     */
    @DELETE("event/{courseId}")
    fun deleteCourse(@Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                           @Path("courseId") courseID: String): Call<ResponseBody>

    /**
     * Removes only the attachment, addressed by its own ID, not the event it belongs to.
     */
    @DELETE("event/remove-attachment/{attachmentId}")
    fun deleteAttachment(@Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                     @Path("attachmentId") attachmentID: String): Call<ResponseBody>

    /**
     * Agency course assignment. Unlike deleteAssignment it takes no license number, so it does not
     * depend on the current registration.
     */
    @DELETE("agency-course-assignment/{assignmentId}")
    fun deleteTOAssignment(@Header("Authorization")
                           authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                           @Path("assignmentId")
                           assignmentId: String): Call<ResponseBody>

    /**
     * Deletes assignment.
     */
    @DELETE("assignment/{assignmentId}/{licenseNumber}")
    fun deleteAssignment(@Header("Authorization")
                         authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                         @Path("assignmentId")
                         assignmentId: String,
                         @Path("licenseNumber")
                         licenseNumber: String =
                                 UserSession.certification.currentRegistration?.licenseNumber ?: ""): Call<ResponseBody>

    /**
     * Deletes [attendeeId] from the [courseId] roster.
     */
    @DELETE("agency-course/delete-attendee/{courseId}")
    fun removeCourseAttendee(@Header("Authorization")
                             authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                             @Path("courseId")
                             courseId: String,
                             @Query("attendeeUserId")
                             attendeeId: String): Call<ResponseBody>

    /**
     * Removes affiliation with the given agency ID.
     */
    @DELETE("users/{userId}/affiliations/{agency}/roles/{roleName}")
    fun deleteAffiliation(@Header("Authorization")
                          authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                          @Path("userId")
                          userID: String =
                                  UserSession.identifiers.userId.toString(),
                          @Path("agency")
                          agencyId: String,
                          @Path("roleName")
                          roleName: String =
                                  UserSession.navigation.getCurrentRole()): Call<ResponseBody>

    /**
     * Removes given user from roster
     */
    @DELETE("users/{userId}/affiliations/{agencyId}/roles/{roleName}")
    fun removeRosterMember(@Header("Authorization")
                           authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                           @Path("userId")
                           memberId: Int,
                           @Path("agencyId")
                           agencyId: String,
                           @Path("roleName")
                           roleName: String): Call<ResponseBody>

    /**
     * Deletes the stored payment method from Kentico, using the given [paymentMethodId]
     */
    @DELETE("customers/{kenticoUserId}/payment-methods/{paymentMethodId}")
    fun deletePaymentMethod(@Header("Authorization")
                            authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                            @Path("kenticoUserId")
                            kenticoUserId: String =
                                    UserSession.identifiers.kenticoUserId.toString(),
                            @Path("paymentMethodId")
                            paymentMethodId: String): Call<ResponseMessage>

    /**
     * Deletes the given [shippingAddressId] for the user with specified [kenticoUserId]
     */
    @DELETE("customers/{kenticoUserId}/addresses/{shippingAddressId}")
    fun deleteShippingAddress(@Header("Authorization")
                              authHeader: String = ConnectionStrings.authHeaderActiveToken(),
                              @Path("kenticoUserId")
                              kenticoUserId: String =
                                      UserSession.identifiers.kenticoUserId.toString(),
                              @Path("shippingAddressId")
                              shippingAddressId: String): Call<ResponseMessage>

    /**
     * Removes the cart item with given ID from the current cart.
     */
    @HTTP(method = "DELETE", path = "users/{userId}/shopping-carts/current/items/{cartItemId}",
            hasBody = true)
    fun removeItemFromShoppingCart(@Header("Authorization")
                                   authHeader: String =
                                           ConnectionStrings.authHeaderActiveToken(),
                                   @Path("userId")
                                   userId: Int = UserSession.identifiers.userId,
                                   @Path("cartItemId")
                                   cartItemId: Int,
                                   @Body
                                   cartItemModel: CartItemModel): Call<ResponseBody>

    /**
     * Removes discount from cart.
     */
    @DELETE("users/{userId}/shopping-carts/current/coupons/{couponCode}")
    fun removeDiscount(@Header("Authorization")
                       authHeader: String =
                               ConnectionStrings.authHeaderActiveToken(),
                       @Path("userId")
                       userId: String = UserSession.identifiers.userId.toString(),
                       @Path("couponCode")
                       couponCode: String): Call<ResponseMessage>
}
