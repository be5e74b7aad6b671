package org.garrania.android.api.rest.retrofit.requests

import java.util.ArrayList

import okhttp3.ResponseBody

import org.garrania.android.api.ConnectionStrings
import org.garrania.android.enumerations.dashboard.NavigationType
import org.garrania.android.enumerations.education.course.CourseInputRequirementsResponse
import org.garrania.android.models.UserSession
import org.garrania.android.models.account.AccountResponse
import org.garrania.android.models.account.StateOfficerProfile
import org.garrania.android.models.affiliation.Affiliation
import org.garrania.android.models.affiliation.Agency
import org.garrania.android.models.affiliation.Officer
import org.garrania.android.models.affiliation.Phone
import org.garrania.android.models.agency.skills.SkillVerificationMember
import org.garrania.android.models.common.Notification
import org.garrania.android.models.common.PaymentIncidentNotification
import org.garrania.android.models.contact.ContactUsReferenceDataResponse
import org.garrania.android.models.directory.LabelModelResponse
import org.garrania.android.models.directory.LocationModelResponse
import org.garrania.android.models.documents.DocumentPage
import org.garrania.android.models.ecommerce.customer.Country
import org.garrania.android.models.ecommerce.customer.Customer
import org.garrania.android.models.ecommerce.order.Order
import org.garrania.android.models.ecommerce.store.Department
import org.garrania.android.models.ecommerce.store.Discount
import org.garrania.android.models.ecommerce.store.ShoppingCart
import org.garrania.android.models.education.course.AttachmentUri
import org.garrania.android.models.exam.Exam
import org.garrania.android.models.exam.ExamRequest
import org.garrania.android.models.forms.FormResponse
import org.garrania.android.models.forms.PageResponse
import org.garrania.android.models.geography.City
import org.garrania.android.models.geography.State
import org.garrania.android.models.mdto.newgroup.ContactInformation
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.models.mdto.to.Attendee
import org.garrania.android.models.mdto.to.TOEducationModel
import org.garrania.android.models.mdto.to.TrainingOfficerCourse
import org.garrania.android.models.policies.PolicyResponseModel
import org.garrania.android.models.program.Program
import org.garrania.android.models.program.ProgramRequest
import org.garrania.android.models.provider.application.skillverification.Verification
import org.garrania.android.models.provider.education.TranscriptCourse
import org.garrania.android.models.provider.education.TranscriptCourseDetails
import org.garrania.android.models.provider.education.components.ComponentProgress
import org.garrania.android.models.provider.payment.PaymentModel
import org.garrania.android.models.provider.payment.Receipt
import org.garrania.android.models.provider.user.registrations.CredentialImage
import org.garrania.android.models.publicmodels.Notice
import org.garrania.android.models.recertification.RecertApplication
import org.garrania.android.models.requestmodels.RecertModelChange
import org.garrania.android.models.responsemodels.ApplicationResponse
import org.garrania.android.models.responsemodels.AssignedCoursesResponse
import org.garrania.android.models.responsemodels.CertificationResponseModel
import org.garrania.android.models.responsemodels.ContactUsResponse
import org.garrania.android.models.responsemodels.EducationCourseModel
import org.garrania.android.models.responsemodels.EducationResponseModel
import org.garrania.android.models.responsemodels.ModsClassListResponse
import org.garrania.android.models.responsemodels.ModsLogListResponse
import org.garrania.android.models.responsemodels.ResponseWrappers
import org.garrania.android.models.responsemodels.SurveyLink
import org.garrania.android.models.responsemodels.UserApplicationsResponse
import org.garrania.android.models.responsemodels.ValidateAddressResponse
import org.garrania.android.models.responsemodels.VerbiageStaticResponseModel
import org.garrania.android.models.responsemodels.VerifyVersionResponse
import org.garrania.android.models.responsemodels.WebsiteResponseModel
import org.garrania.android.models.responsemodels.userresponsemodels.EducationRepositoryUserResponse
import org.garrania.android.services.DeviceService
import org.garrania.android.utility.extensionfunctions.fromWindowsToStringWithDash

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

@Suppress("FunctionName")
interface GetRequests {

    /**
     * Sent with the public key header, so it works before a user token exists. The platform value
     * is fixed, and the version is read from DeviceService on every call.
     */
    @GET("login/check-version")
    fun checkVersion(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderPublicKey(),
        @Query("platform") platform: String = "4",
        @Query("version") version: String = DeviceService.appVersionName()
    ) : Call<VerifyVersionResponse>

    @GET("users/{userId}/account")
    fun account(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: Int
    ) : Call<AccountResponse>

    @GET("forms/account/change-username")
    fun changeUsernameForm(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken()
    ) : Call<FormResponse>

    @GET("reference-data/countries")
    fun getCountries(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderPublicKey()
    ): Call<Array<State>>

    /**
     * Country is written fully qualified because the name Country already refers to the ecommerce
     * customer model imported above.
     */
    @GET("ref/country")
    fun getTwoDigitCountries(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderPublicKey()): Call<Array<org.garrania.android.models.geography.Country>>

    @GET("reference-data/states")
    fun getStates(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderPublicKey()): Call<Array<State>>

    @GET("reference-data/provinces")
    fun getProvinces(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderPublicKey()
    ): Call<Array<State>>

    @GET("{role}/{userId}/agencies/{agencyId}/members")
    @Headers("Content-Type: application/json")
    fun agencyRoster(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(), @Path("role") role: String = UserSession.navigation.currentRole().apiEndpoint(), @Path("userId") userId: String = UserSession.identifiers.userId.toString(), @Path("agencyId") agencyId: String): Call<ArrayList<RosterMember>>

    @GET("users/{userId}/notifications")
    fun userNotifications(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(), @Path("userId") userId: String = UserSession.identifiers.userId.toString()): Call<ArrayList<Notification>>

    @GET("{role}/{userId}/agencies/medical-director-denials")
    @Headers("Content-Type: application/json")
    fun medicalDirectorDenials(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(), @Path("role") role: String = UserSession.navigation.currentRole().apiEndpoint(), @Path("userId") userId: String = UserSession.identifiers.userId.toString()): Call<ArrayList<RosterMember>>

    @GET("{role}/{userId}/agencies/inactive-to-actives")
    @Headers("Content-Type: application/json")
    fun inactiveToActiveRequests(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(), @Path("role") role: String = UserSession.navigation.currentRole().apiEndpoint(), @Path("userId") userId: String = UserSession.identifiers.userId.toString()): Call<ArrayList<RosterMember>>

    @GET("{role}/{userId}/agencies/{agencyId}/members/{memberProfileId}")
    @Headers("Content-Type: application/json")
    fun rosterMemberContactInfo(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(), @Path("role") role: String = UserSession.navigation.currentRole().apiEndpoint(), @Path("userId") userId: String = UserSession.identifiers.userId.toString(), @Path("agencyId") agencyId: String, @Path("memberProfileId") memberProfileId: String): Call<ContactInformation>

    /**
     * The role id is taken from the current navigation: MEDICAL_DIRECTOR gives 4 and every other
     * navigation gives 3. Callers that pass roleId skip this choice.
     */
    @GET("users/{userId}/roles/{roleId}/agencies/verifications")
    @Headers("Content-Type: application/json")
    fun skillVerifications(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(), @Path("roleId") roleId: Int = if (UserSession.navigation.currentNavigation == NavigationType.MEDICAL_DIRECTOR) 4 else 3, @Path("userId") userId: String = UserSession.identifiers.userId.toString()): Call<ArrayList<SkillVerificationMember>>

    /**
     * This has no Authorization parameter, so the request carries no such header unless the HTTP
     * client adds one.
     */
    @GET("directories/course/states")
    fun directoryCourseStates(): Call<Array<LocationModelResponse>>

    @GET("directories/course/countries")
    fun directoryCourseCountries(): Call<Array<LocationModelResponse>>

    @GET("directories/course/states/{stateCode}/cities")
    fun directoryCourseCities(@Path("stateCode") stateCode: String): Call<Array<LocationModelResponse>>

    @GET("directories/course/types?onlyActive=true&includeSets=false")
    fun directoryEventTypes(): Call<Array<LabelModelResponse>>

    @GET("directories/course/requirements/input")
    fun directoryCourseRequirements(): Call<CourseInputRequirementsResponse>

    @GET("directories/course/state-offices")
    fun directoryCourseStateOffices(): Call<Array<LocationModelResponse>>

    @GET("directories/course/names/standardized")
    fun directoryCertificateCourses(): Call<Array<LabelModelResponse>>

    @GET("directories/course/names/refresher")
    fun directoryRefresherCourses(): Call<Array<LabelModelResponse>>

    @GET("directories/course/names/programs")
    fun directoryPrograms(): Call<Array<LabelModelResponse>>

    @GET("directories/course/approvers")
    fun directoryApprovers(): Call<Array<LabelModelResponse>>

    /**
     * The body comes back raw as ResponseBody. The caller must read and close it, or OkHttp keeps
     * the connection held.
     */
    @GET("printing/{print}")
    fun print(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("print") print: String
    ): Call<ResponseBody>

    /**
     * This is the same printing path as print, with providerId added as a query parameter.
     */
    @GET("printing/{print}")
    fun printTOCard(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("print") print: String,
        @Query("providerId") providerId: String
    ): Call<ResponseBody>

    /**
     * The regNum default uses !!, so leaving it out with no current registration throws
     * NullPointerException before any request is built. The expiration date is sent without
     * conversion, unlike getRecertApp.
     */
    @GET("application/{type}")
    fun getApplication(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("type") type: String = if (UserSession.certification.isMod) "get-latest-mod-app" else "get-latest-education",
        @Query("regNum") regNum: String = UserSession.certification.currentRegistration!!.licenseNumber,
        @Query("expirationDate") expirationDate: String = UserSession.certification.currentRegistration?.rollingRecertEnd ?: ""
    ): Call<RecertApplication>

    @GET("ref/refresher-courses")
    fun getRefresherCourses(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderPublicKey()): Call<Array<EducationCourseModel>>

    @GET("api/contact-us/page")
    fun getContactUsPage(): Call<PageResponse>

    @GET("api/contact-us")
    fun getContactPage(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderKenticoToken()): Call<ContactUsResponse>

    /**
     * This uses the same endpoint as getCoursesNoReg. Only the license query is added here.
     */
    @GET("event")
    fun getCoursesWithReg(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Query("license")licenseNumber: String = UserSession.certification.currentRegistration?.licenseNumber ?: ""
    ): Call<ArrayList<TranscriptCourse>>

    @GET("event")
    fun getCoursesNoReg(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken()
    ): Call<ArrayList<TranscriptCourse>>

    /**
     * The license default uses !!, so leaving it out with no current registration throws before
     * the call is created.
     */
    @GET("event/{eventID}/{license}")
    fun getCourseDetailsWithLicense(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("eventID") courseId: String,
        @Path("license") licenseNumber: String = UserSession.certification.currentRegistration!!.licenseNumber
    ): Call<TranscriptCourseDetails>

    @GET("event/{eventID}")
    fun getCourseDetailsNoLicense(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("eventID") courseId: String
    ): Call<TranscriptCourseDetails>

    @GET("event/get-attachment-uri/{attachmentId}")
    fun getAttachmentURL(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("attachmentId") attachmentId: String
    ): Call<AttachmentUri>

    @GET("user/get-latest-app-status")
    fun getLatestAppStatus(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken()
    ) : Call<ApplicationResponse>

    /**
     * This shares its URL with getModsLogList and differs only in the type the body is read as.
     * Changing the path here without changing it there splits the two.
     */
    @GET("mods/class-list/{userId}")
    fun getModsClassList(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString()
    ): Call<ModsClassListResponse>

    /**
     * This is the same endpoint as getModsClassList, deserialized as ModsLogListResponse.
     */
    @GET("mods/class-list/{userId}")
    fun getModsLogList(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString()
    ): Call<ModsLogListResponse>

    @GET("printing/credential-images")
    fun credentialImages(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken()): Call<ArrayList<CredentialImage>>

    /**
     * The placeholder fills only part of a path segment, giving application/get-latest-mod-app or
     * application/get-latest-education. These are the same URLs as getApplication, read as a
     * different response type, and here the date goes through fromWindowsToStringWithDash first.
     */
    @GET("application/get-latest-{suffix}")
    fun getRecertApp(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("suffix") suffix: String = if (UserSession.certification.isMod) "mod-app" else "education",
        @Query("expirationDate") expDate: String = (UserSession.certification.currentRegistration?.rollingRecertEnd ?: "").fromWindowsToStringWithDash(),
        @Query("regNum") regNumber: String = UserSession.certification.currentRegistration?.licenseNumber ?: ""
    ): Call<CertificationResponseModel>

    /**
     * Leaving out licenseNumber with no current registration throws NullPointerException because
     * of the !! default.
     */
    @GET("assignment/{licenseNumber}/model")
    fun getAssignmentModel(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("licenseNumber") licenseNumber: String = UserSession.certification.currentRegistration!!.licenseNumber
    ): Call<EducationResponseModel>

    @GET("assignment/{licenseNumber}/progress")
    fun getAssignmentProgress(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("licenseNumber") licenseNumber: String = UserSession.certification.currentRegistration?.licenseNumber ?: ""
    ): Call<ResponseBody>

    @GET("assignment/{licenseNumber}/courses")
    fun getAssignmentCourses(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("licenseNumber") licenseNumber: String = UserSession.certification.currentRegistration!!.licenseNumber,
        @Query("componentId") componentId: Int? = null
    ): Call<AssignedCoursesResponse>

    @GET("assignment/progress-by-component")
    fun getAssignmentHoursProgress(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken()
    ): Call<ArrayList<ComponentProgress>>

    /**
     * This has the same URL as getEducationUser, read as RecertModelChange. The response must fit
     * whichever type the caller picks.
     */
    @GET("user/{userId}")
    fun getEducationInfo(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString()
    ): Call<RecertModelChange>

    @GET("application/{appId}/payment-receipt-combined")
    fun getReceipt(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("appId") appId: String
    ): Call<Receipt>

    @GET("application/{appId}/{payment}")
    fun getPayment(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("appId") appId: String,
        @Path("payment") type: String
    ): Call<PaymentModel>

    @GET("verbiage/static")
    fun getStaticVerbiage(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderPublicKey()
    ): Call<VerbiageStaticResponseModel>

    @GET("contact-us/email-subjects")
    fun getContactUsEmailSubjects(): Call<ArrayList<String>>

    @GET("ref/certcourse")
    fun getCertificateCourses(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderPublicKey()): Call<Array<EducationCourseModel>>

    @GET("ref/initial-ems-education-programs")
    fun getInitialEMSProgramsCourses(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderPublicKey()): Call<Array<EducationCourseModel>>

    @GET("user/volunteer-statuses")
    fun getVolunteerStatus(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken()): Call<ArrayList<String>>

    @GET("education/notice")
    fun getEducationNotice(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken()): Call<Notice>

    @GET("login/notice")
    fun getNotice(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderPublicKey()): Call<Notice>

    /**
     * userId must be passed. It identifies the affiliated member whose transcript is fetched, not
     * the session user.
     */
    @GET("agency/affiliated-user-transcript/{userId}")
    fun getRosterTranscript(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String
    ): Call<ArrayList<TranscriptCourse>>

    @GET("reference-data/specified-places")
    fun getStateCities(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderPublicKey(),
        @Query("state") state: String
    ): Call<ArrayList<City>>

    /**
     * This is sent with no Authorization header, as are contactUsReferenceData and
     * getContactUsEmailSubjects.
     */
    @GET("api/policies/{policyName}")
    fun getPolicy(@Path("policyName") policyName: String): Call<WebsiteResponseModel<PolicyResponseModel>>

    @GET("user/{userId}")
    fun getEducationUser(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString()
    ): Call<EducationRepositoryUserResponse>

    @GET("contact-us/reference-data")
    fun contactUsReferenceData(): Call<ContactUsReferenceDataResponse>

    @GET("exam-coordinators/{userId}/exams/scheduled")
    fun approvedExams(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString()
    ): Call<ArrayList<Exam>>

    @GET("exam-coordinators/{userId}/documents")
    fun examCoordinatorDocuments(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString()
    ): Call<ArrayList<DocumentPage>>

    @GET("exam-coordinators/{userId}/exams/requests")
    fun examRequests(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Query("status") status: Int
    ): Call<ArrayList<ExamRequest>>

    @GET("program-directors/{userId}/documents")
    fun programDirectorDocuments(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString()
    ): Call<ArrayList<DocumentPage>>

    @GET("program-directors/{userId}/programs/approved")
    fun programDirectorPrograms(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString()
    ): Call<ArrayList<Program>>

    @GET("program-directors/{userId}/programs/requests")
    fun programDirectorProgramRequests(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString()
    ): Call<ArrayList<ProgramRequest>>

    @GET("state-officers/{userId}/profile")
    fun stateOfficerProfile(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString()
    ): Call<StateOfficerProfile>

    @GET("state-officers/{userId}/documents")
    fun stateOfficerDocuments(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString()
    ): Call<ArrayList<DocumentPage>>

    @Headers("Content-Type: image/png")
    @GET("{imageUrl}")
    fun getProductImage(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("imageUrl") imageUrl: String
    ): Call<ResponseBody>

    /**
     * The purchasableProductsOnly filter is fixed in the path and cannot be changed per call.
     */
    @GET("departments?purchasableProductsOnly=true")
    fun getDepartments(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken()
    ): Call<List<Department>>

    @GET("users/{userId}/affiliations")
    fun getAffiliations(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString()
    ): Call<List<Affiliation>>

    @GET("agencies/{agency}/officers")
    fun getAgencyOfficers(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("agency") agencyId: String,
        @Query("role") role: String
    ): Call<List<Officer>>

    @GET("agencies/{agency}/phones")
    fun getAgencyPhones(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("agency") agencyId: String
    ): Call<List<Phone>>

    @GET("address/countries")
    fun getShippingCountries(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken()
    ): Call<List<Country>>

    /**
     * The fully qualified State keeps this apart from the geography State imported above.
     */
    @GET("address/countries/{countryCode}/states")
    fun getShippingStates(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("countryCode") countryCode: String
    ): Call<ArrayList<org.garrania.android.models.ecommerce.customer.State>>

    /**
     * All three values become path segments and are URL-encoded, so spaces or slashes in
     * levelDescription or voucherNumber are escaped and do not split the path.
     */
    @GET("payment/validate-voucher/{userId}/{levelDescription}/{voucherNumber}")
    fun verifyVoucher(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Path("levelDescription") levelDescription: String = UserSession.certification.currentRegistration?.levelDescription ?: "",
        @Path("voucherNumber") voucherNumber: String
    ): Call<ResponseBody>

    /**
     * The role query takes UserSession.navigation.currentRole as it is, not
     * currentRole().apiEndpoint() as the {role} path methods do, so the two can differ in form.
     */
    @GET("agencies")
    fun getStateAgencies(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Query("state") state: String,
        @Query("usr_id") id: String = UserSession.identifiers.userId.toString(),
        @Query("role") role: String = UserSession.navigation.getCurrentRole()
    ): Call<List<Agency>>

    /**
     * The body must be a bare number that the converter can turn into Float. A wrapped object
     * fails to parse.
     */
    @GET("application/get-mods-completion-percentage")
    fun getModsProgress(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Query("id") userId: String = UserSession.identifiers.userId.toString()
    ): Call<Float>

    /**
     * The regNumber default uses !!, so this throws with no current registration unless the caller
     * passes a value.
     */
    @GET("recertification/is-mods-user-on-hold")
    fun getModsLocked(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Query("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Query("regNumber") regNumber: String = UserSession.certification.currentRegistration!!.licenseNumber
    ): Call<ResponseBody>

    /**
     * With no current registration, expDate falls back to a fixed literal date string and not to
     * an empty value.
     */
    @GET("recertification/get-skill-verifications")
    fun getSkillVerifications(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Query("id") id: String = UserSession.identifiers.userId.toString(),
        @Query("expDate") expDate: String = UserSession.certification.currentRegistration?.rollingRecertEnd ?: "01/01/1900"
    ): Call<List<Verification>>

    @GET("notifications")
    fun generalNotifications(): Call<ArrayList<Notification>>

    @GET("users/{userId}/notifications/payment-incident")
    fun paymentIncidentNotification(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString()
    ): Call<PaymentIncidentNotification>

    /**
     * The Boolean is written into the query as "true" or "false". By default nothing is removed.
     */
    @GET("users/{userId}/shopping-carts/current")
    fun getCurrentShoppingCart(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Query("removeNotifications") removeNotifications: Boolean = false
    ): Call<ShoppingCart>

    /**
     * The path uses kenticoUserId, a separate identifier from UserSession.identifiers.userId.
     */
    @GET("customers/{kenticoUserId}/profile")
    fun getCustomerProfile(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("kenticoUserId") kenticoUserId: String = UserSession.identifiers.kenticoUserId.toString()
    ): Call<Customer>

    /**
     * This has the same URL as appliedDiscount. This one returns the raw body, and the other reads
     * it as Discount.
     */
    @GET("users/{userId}/shopping-carts/current/validate-code/{couponCode}")
    fun validateCouponCode(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Path("couponCode") couponCode: String
    ): Call<ResponseBody>

    @GET("users/{userId}/shopping-carts/current/validate-code/{couponCode}")
    fun appliedDiscount(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Path("couponCode") couponCode: String
    ): Call<Discount>

    /**
     * The placeholder and its default are kenticoUserId, even though the Kotlin parameter is named
     * userId and the path starts with users/.
     */
    @GET("users/{kenticoUserId}/orders")
    fun getOrders(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("kenticoUserId") userId: String = UserSession.identifiers.kenticoUserId.toString()
    ): Call<ArrayList<Order>>

    /**
     * Query names are case-sensitive and are sent exactly as spelled here, with a capital first
     * letter.
     */
    @GET("address/validated-matches")
    fun validateAddress(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Query("StreetAddress") streetAddress: String,
        @Query("City") city: String,
        @Query("State") state: String,
        @Query("Country") country: String,
        @Query("ZipCode") zipCode: String
    ): Call<ValidateAddressResponse>

    @GET("initialentry/applications/{userId}")
    fun getApplications(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString()
    ): Call<UserApplicationsResponse>

    @GET("agency-course/{courseId}")
    fun getAgencyCourse(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("courseId") courseId: String
    ): Call<AgencyCourse>

    @GET("agency-course")
    fun getTOCourses(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken()): Call<List<TrainingOfficerCourse>>

    @GET("agency-course/get-attendees/{courseId}")
    fun getTOCourseAttendees(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("courseId") courseId: String
    ):Call<List<Attendee>>

    /**
     * This is the same request as getToEducationModel. Both read TOEducationModel.
     */
    @GET("agency-course-assignment/model")
    fun getCourseComponents(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Query("agencyCourseId") courseId: String
    ): Call<TOEducationModel>

    @GET("agency-course-assignment/model")
    fun getToEducationModel(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Query("agencyCourseId") courseId: String
        ):Call<TOEducationModel>

    /**
     * userId has no default here. The caller names the user, which can be someone other than the
     * signed-in user.
     */
    @GET("application/get-latest/{userId}/MODS")
    fun getTOMODSEducation(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId")userId: String
        ):Call<CertificationResponseModel>

    @GET("application/get-latest/{userId}/Education/{regNum}")
    fun getTOEducation(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId")userId: String,
        @Path("regNum")regNumber: String
    ):Call<CertificationResponseModel>

    /**
     * isMod is sent as the text of the Boolean, "true" or "false".
     */
    @GET("education/default-model-for-user/{userId}")
    fun getDefaultEducationModel(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId")userId: String = UserSession.identifiers.userId.toString(),
        @Query("isMod") isMod: String = UserSession.certification.isMod.toString()
    ): Call<ResponseWrappers.IntWrapper>

    @GET("recertification/survey")
    fun getSurveyLink(@Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken()): Call<SurveyLink>

    /**
     * This changes state on the server even though it is a GET. Repeating the call repeats the
     * unlock request.
     */
    @GET("application/unlock-app-education/{appId}")
    fun unlockEducation(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("appId") appId: String
    ): Call<ResponseBody>

    /**
     * rosterMemberId must be passed. Only the caller's userId is taken from the session.
     */
    @GET("user/{userId}/is-active/{rosterId}")
    fun isMemberActive(
        @Header("Authorization") authorization: String = ConnectionStrings.authHeaderActiveToken(),
        @Path("userId") userId: String = UserSession.identifiers.userId.toString(),
        @Path("rosterId") rosterMemberId: String
    ):Call<ResponseBody>
}
