/*
 * Declares the POST endpoints as a Retrofit interface: each function only builds a Call, and
 * nothing is sent until the caller executes or enqueues it. The paths are relative, so the base
 * URL of the Retrofit instance built over this interface decides which service, from those in
 * ConnectionStrings, receives each request. Most endpoints take a ready-made JSON RequestBody and
 * declare its content type in a header, while a few pass a model that the converter serializes.
 * Defaults that use the active token or the user ids expect a signed-in UserSession; before
 * sign-in the header is "Bearer " with nothing after it. @JvmSuppressWildcards keeps generic types
 * such as ArrayList<Credentials> free of Java wildcards, so Retrofit sees exactly the declared
 * types.
 */
package org.garrania.android.api.rest.retrofit.requests

import java.util.ArrayList

import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.garrania.android.api.ConnectionStrings
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.models.UserSession
import org.garrania.android.models.authorizenet.responses.GetHostedProfilePageResponse
import org.garrania.android.models.ecommerce.order.OrderConfirmation
import org.garrania.android.models.ecommerce.store.AddItemModel
import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.models.mdto.to.PendingRequest
import org.garrania.android.models.provider.application.legal.Legal
import org.garrania.android.models.provider.education.TranscriptCourseDetails
import org.garrania.android.models.provider.education.components.AssignmentResponse
import org.garrania.android.models.publicmodels.credentials.Credentials
import org.garrania.android.models.requestmodels.EducationTokenModel
import org.garrania.android.models.requestmodels.store.ProductItemModel
import org.garrania.android.models.responsemodels.CriminalHistoryResponse
import org.garrania.android.models.responsemodels.NoConvictionResponse
import org.garrania.android.models.responsemodels.ResponseMessage
import org.garrania.android.models.responsemodels.ResponseWrappers.StringWrapper
import org.garrania.android.models.responsemodels.TokenResponse
import org.garrania.android.models.responsemodels.userresponsemodels.KenticoUserResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 *
 *      PostRequests
 *
 ** Contains post request functions for the mobile, identity, affiliation, authNet, registry and
 ** education api services. Every default argument is read from UserSession and ConnectionStrings
 ** on each call.
 */
@JvmSuppressWildcards
interface PostRequests {

    // <-- IDENTITY -->

    /**
     *      Service Token
     *
     * A client-credentials token request, sent form-encoded.
     *
     * @param clientId          client id
     * @param secret            client secret
     * @param grant             grant type
     * @param scope             requested scope
     */
    @FormUrlEncoded
    @POST("connect/token")
    fun getServiceToken(
            @Field("client_id") clientId: String,
            @Field("client_secret") secret: String,
            @Field("grant_type") grant: String,
            @Field("scope") scope: String
    ): Call<TokenResponse>

    // <-- MOBILE -->

    /**
     * Searches certifications by identifier. Sent with the public key, so it works before sign-in.
     *
     * @param body              JSON body containing "Identifier" and "IncludeLapsedInactive"
     */
    @Headers("Content-Type: application/json")
    @POST("certifications/lookup")
    fun lookUpCertification(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderPublicKey(),
            @Body body: RequestBody
    ): Call<ArrayList<Credentials>>

    /**
     * Adds roles to the signed-in user's account.
     *
     * @param body              JSON body containing "roles"
     */
    @Headers("Content-Type: application/json")
    @POST("users/{userId}/roles")
    fun addRole(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Sends a Contact Us email.
     */
    @Headers("Content-Type: application/json")
    @POST("contact-us/emails")
    fun sendEmail(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Exchanges the user's access token for a token of the education repository.
     */
    @POST("education/delegate-token")
    fun getEducationDelegateToken(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Body tokenModel: EducationTokenModel
    ): Call<StringWrapper>

    /**
     * Although named as a getter, it is a POST: the caller builds the JSON query body, and the
     * answer is parsed into a CriminalHistoryResponse instead of being left as a raw ResponseBody.
     */
    @Headers("Content-Type: application/json")
    @POST("legal/criminal-history/passed")
    fun getCriminalHistoryPassed(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Body body: RequestBody
    ): Call<CriminalHistoryResponse>

    /**
     * Also a POST despite the name; the survey comes back as a Legal model, so any change to that
     * model's fields changes what the converter can read from this answer.
     */
    @Headers("Content-Type: application/json")
    @POST("legal/criminal-history/survey")
    fun getCriminalSurvey(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Body body: RequestBody
    ): Call<Legal>

    /**
     * Records a no-conviction answer. Only the body varies between calls, because the path names
     * no user, so whatever identifies the user must travel in the body or in the token.
     */
    @Headers("Content-Type: application/json")
    @POST("legal/criminal-history/no-conviction")
    fun submitNoConviction(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Body body: RequestBody
    ): Call<NoConvictionResponse>

    /**
     * Approves and denies the pending skill verifications of an agency.
     */
    @Headers("Content-Type: application/json")
    @POST("{role}/{userId}/agencies/skill-verifications")
    fun submitSkillVerification(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("role") role: String = UserSession.navigation.currentRole().apiEndpoint(),
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Same path as GetRequests.skillVerifications, with the same role id choice. The answer has no
     * body.
     */
    @Headers("Content-Type: application/json")
    @POST("users/{userId}/roles/{roleId}/agencies/verifications")
    fun submitSkillVerifications(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("roleId") roleId: Int = if (UserSession.navigation.currentNavigation == NavigationType.MEDICAL_DIRECTOR) 4 else 3,
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Body body: RequestBody
    ): Call<Void>

    /**
     * Both path segments default from UserSession, so the URL follows the role the user is
     * navigating as. For example, userId 42 gives "<role>/42/agencies/inactive-to-actives", where
     * <role> is currentRole().apiEndpoint(). Passing role explicitly overrides that choice.
     */
    @Headers("Content-Type: application/json")
    @POST("{role}/{userId}/agencies/inactive-to-actives")
    fun submitInactiveRequests(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("role") role: String = UserSession.navigation.currentRole().apiEndpoint(),
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Built the same way as submitInactiveRequests, with role and userId defaulted. A caller
     * therefore supplies only the body, unless it must act for a role other than the current one.
     */
    @Headers("Content-Type: application/json")
    @POST("{role}/{userId}/agencies/medical-director-denials")
    fun submitMDDenials(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("role") role: String = UserSession.navigation.currentRole().apiEndpoint(),
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Body body: RequestBody
    ): Call<ResponseBody>

    // <-- AFFILIATION -->

    /**
     * The path is "" or "/md-request" and is added unescaped to the end.
     */
    @Headers("Content-Type: application/json")
    @POST("users/{userId}/affiliations{path}")
    fun addAffiliation(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Path("path", encoded = true) path: String,
            @Body body: RequestBody
    ): Call<ResponseBody>

    @Headers("Content-Type: application/json")
    @POST("agencies/{agencyId}/affiliation-requests/approve")
    fun approvePendingAffiliation(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("agencyId") agencyId: String,
            @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Unlike approvePendingAffiliation, the path carries no agency or user id, so the requests
     * being denied can only be identified by what the caller puts in the body.
     */
    @Headers("Content-Type: application/json")
    @POST("affiliation-requests/deny")
    fun denyPendingAffiliation(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Body body: RequestBody
    ): Call<ResponseBody>

    /**
     * Pending affiliation requests of the agencies whose ids the body lists.
     */
    @Headers("Content-Type: application/json")
    @POST("affiliation-requests/pending")
    fun getAffilliationRequests(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Body body: RequestBody
    ): Call<ArrayList<PendingRequest>>

    // <-- AUTHNET -->

    /**
     * Token for the hosted payment profile page.
     */
    @Headers("Content-Type: application/json")
    @POST("customers/{userId}/hosted-profile-page")
    fun authNetToken(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("userId") userId: Int = UserSession.identifiers.userId,
            @Body body: RequestBody
    ): Call<GetHostedProfilePageResponse>

    // <-- REGISTRY / STORE -->

    /**
     * The body is the user id.
     */
    @Headers("Content-Type: application/json")
    @POST("customers/kentico-user")
    fun getKenticoUser(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Body userId: RequestBody
    ): Call<KenticoUserResponse>

    /**
     * Acts on the user's "current" cart, the same cart that the add-item endpoints below fill and
     * that placeOrder turns into an order. The server's answer is parsed as a ResponseMessage.
     */
    @Headers("Content-Type: application/json")
    @POST("users/{userId}/shopping-carts/current/coupons")
    fun applyDiscounts(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Body body: RequestBody
    ): Call<ResponseMessage>

    /**
     * Keyed by kenticoUserId, not by userId as the cart endpoints are. Both ids must therefore be
     * set in UserSession before the store flow can use the defaults.
     */
    @Headers("Content-Type: application/json")
    @POST("customers/{kenticoUserId}/profile")
    fun createCustomerProfile(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("kenticoUserId") kenticoUserId: String = UserSession.identifiers.kenticoUserId.toString(),
            @Body body: RequestBody
    ): Call<ResponseMessage>

    /**
     * Turns the current cart of the signed-in user into an order, and the confirmation is parsed
     * into OrderConfirmation. Items and coupons must be added to that same user's cart before this
     * call for them to be included.
     */
    @Headers("Content-Type: application/json")
    @POST("users/{userId}/shopping-carts/current/orders")
    fun placeOrder(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Body body: RequestBody
    ): Call<OrderConfirmation>

    /**
     * Uses the same kenticoUserId default as createCustomerProfile. The address is created under
     * the customer record, not under the user id.
     */
    @Headers("Content-Type: application/json")
    @POST("customers/{kenticoUserId}/addresses")
    fun createShippingAddressMethod(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("kenticoUserId") kenticoUserId: String = UserSession.identifiers.kenticoUserId.toString(),
            @Body body: RequestBody
    ): Call<ResponseMessage>

    /**
     * Adds a SKU to the current cart. The converter serializes the model.
     */
    @POST("users/{userId}/shopping-carts/current/items")
    fun addItemToShoppingCart(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Body productItemModel: ProductItemModel
    ): Call<ResponseBody>

    /**
     * Adds a product, by its GUID, to the current cart.
     */
    @POST("users/{userId}/shopping-carts/current/products/{guidKey}")
    fun addToShoppingCart(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Path("guidKey") guidKey: String,
            @Body addItemModel: AddItemModel
    ): Call<ResponseBody>

    // <-- EDUCATION -->

    @Headers("Content-Type: application/json")
    @POST("agency-course")
    fun createAgencyCourse(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Body body: RequestBody
    ): Call<AgencyCourse>

    /**
     * Posts to "event", the resource whose id EducationPostRequests.addAttachment takes as its
     * eventID path. The created course comes back as TranscriptCourseDetails.
     */
    @Headers("Content-Type: application/json")
    @POST("event")
    fun createCourse(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Body body: RequestBody
    ): Call<TranscriptCourseDetails>

    /**
     * The body is a raw RequestBody whatever its parameter name suggests, and the answer is left
     * unparsed as a ResponseBody. This differs from postAssignment in the education v2 section,
     * which returns an AssignmentResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("agency-course-assignment")
    fun postTOAssignment(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Body assignment: RequestBody
    ): Call<ResponseBody>

    /**
     * The token has no default: the caller passes the education repository token.
     */
    @Headers("Content-Type: application/json")
    @POST("user/create-nremt-web/{userId}")
    fun createEducationRepositoryUser(
            @Header("Authorization") token: String,
            @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
            @Body recertModelChange: RequestBody
    ): Call<ResponseBody>

    /**
     * courseId has no default and must be passed by the caller. The path names an agency course,
     * the kind of resource that createAgencyCourse returns as AgencyCourse.
     */
    @Headers("Content-Type: application/json")
    @POST("agency-course/add-attendees/{courseId}")
    fun addTOAttendees(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Path("courseId") courseId: String,
            @Body body: RequestBody
    ): Call<ResponseBody>

    // <-- EDUCATION V2 -->

    @Headers("Content-Type: application/json")
    @POST("assignment")
    fun postAssignment(
            @Header("Authorization") authHeader: String = ConnectionStrings.authHeaderActiveToken(),
            @Body assignment: RequestBody
    ): Call<AssignmentResponse>
}
