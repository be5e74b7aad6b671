/*
 * Wraps the app's education REST calls behind callbacks, so every method returns at once and
 * reports its result later. Each method builds a Retrofit call through RequestBuilders, then
 * either hands it to CallAggregator or enqueues it with an inline Callback that splits success
 * from failure. Several methods pick the educationV2 endpoints when
 * UserSession.certification.isNationallyCertified is true and the older education endpoints
 * otherwise. UserSession is the shared state: most methods only read it, but courses() writes the
 * fetched list into it. checkEducationUser chains three requests in order: the education user
 * lookup, then a delegate token, then a create or an update of the repository user.
 */
package org.garrania.android.services.education

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.garrania.android.api.ConnectionStrings
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.directories.educationapi.EducationDirectory
import org.garrania.android.models.UserSession
import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.models.mdto.to.TOEducationModel
import org.garrania.android.models.provider.education.TranscriptCourse
import org.garrania.android.models.provider.education.TranscriptCourseDetails
import org.garrania.android.models.provider.education.components.Assignment
import org.garrania.android.models.provider.education.components.AssignmentResponse
import org.garrania.android.models.provider.education.components.AvailableAssignment
import org.garrania.android.models.provider.education.components.SubTopic
import org.garrania.android.models.publicmodels.Notice
import org.garrania.android.models.requestmodels.EducationTokenModel
import org.garrania.android.models.requestmodels.PatchRequestModel
import org.garrania.android.models.requestmodels.RecertModelChange
import org.garrania.android.models.responsemodels.EducationResponseModel
import org.garrania.android.models.responsemodels.ResponseWrappers.StringWrapper
import org.garrania.android.models.responsemodels.userresponsemodels.EducationRepositoryUserResponse
import org.garrania.android.services.processorutils.CallAggregator
import org.garrania.android.utility.extensionfunctions.asString
import org.garrania.android.utility.extensionfunctions.fromWindowsToDate
import org.garrania.android.utility.extensionfunctions.fromWindowsToString
import org.garrania.android.utility.extensionfunctions.toIsoDate

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A singleton with no fields of its own, so any state that lasts between calls lives in
 * UserSession.
 */
object EducationService {
    /**
     * Passes no data to onSuccess, because the result goes into UserSession.certification.courses
     * and callers read it from there.
     */
    fun courses(onSuccess: () -> Unit = {}, onError: (String) -> Unit = {}) {
        val request = when (UserSession.certification.isNationallyCertified) {
            true -> RequestBuilders.Get.educationV2.getCoursesWithReg()
            false -> RequestBuilders.Get.education.getCoursesNoReg()
        }

        // The list is stored before onSuccess runs, so code inside onSuccess already sees the new
        // courses.
        CallAggregator.getCourses(call = request, onComplete = { courses ->
            UserSession.certification.courses = courses
            onSuccess()
        }, onError = onError)
    }

    /**
     * Uses the older education endpoint whatever the certification flag says, and unlike courses()
     * it stores nothing in UserSession.
     */
    fun getRosterTranscript(
        rosterId: String,
        onComplete: (ArrayList<TranscriptCourse>) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        CallAggregator.getCourses(
            call = RequestBuilders.Get.education.getRosterTranscript(rosterId = rosterId),
            onComplete = onComplete,
            onError = onError
        )
    }

    /**
     * Uses the same certification switch as courses(): the licensed V2 details endpoint for
     * nationally certified users, the unlicensed one otherwise.
     */
    fun getCourseDetails(
        courseId: String,
        onComplete: (TranscriptCourseDetails) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        CallAggregator.getCourseDetails(
            call = when {
                UserSession.certification.isNationallyCertified -> RequestBuilders.Get.educationV2.getCourseDetailsWithLicense(
                    courseId = courseId
                )
                else -> RequestBuilders.Get.education.getCourseDetailsNoLicense(courseId = courseId)
            },
            onComplete = onComplete,
            onError = onError
        )
    }

    /**
     * Enqueues the call directly instead of going through CallAggregator. A successful response
     * with a null body calls neither callback, and so does an error response with no error body.
     */
    fun getCurrentAssignments(
        onComplete: (EducationResponseModel) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        RequestBuilders.Get.educationV2.getAssignmentModel().enqueue(object :
            Callback<EducationResponseModel> {
            override fun onFailure(call: Call<EducationResponseModel>, t: Throwable) {
                // A Throwable without a localized message is reported as an empty string.
                onError(t.localizedMessage ?: "")
            }

            override fun onResponse(
                call: Call<EducationResponseModel>,
                response: Response<EducationResponseModel>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let { onComplete(it) }
                } else response.errorBody()?.use { onError(it.string()) }
            }
        })
    }

    /**
     * Targets the older education delete endpoint; the response body is dropped and onComplete
     * gets no arguments.
     */
    fun deleteTOAssignment(assignment: Assignment, onError: (String) -> Unit, onComplete: () -> Unit) {
        val call = RequestBuilders.Delete.education.deleteTOAssignment(assignmentUUID = assignment.id.toString())
        CallAggregator.getResponseBody(
            call = call,
            onComplete = { onComplete() },
            onError = onError
        )
    }

    /**
     * The Int id is turned into a string for the request builder, so 42 is sent as "42".
     */
    fun getToEducationModel(courseId: Int, onComplete: (TOEducationModel) -> Unit, onError: (String) -> Unit) {
        val request = RequestBuilders.Get.education.getToEducationModel(courseId = courseId.toString())
        request.enqueue(object : Callback<TOEducationModel> {
            override fun onFailure(call: Call<TOEducationModel>, t: Throwable) {
                onError(t.localizedMessage ?: "")
            }

            override fun onResponse(call: Call<TOEducationModel>, response: Response<TOEducationModel>) {
                if (response.isSuccessful) {
                    response.body()?.let { onComplete(it) }
                } else {
                    response.errorBody()?.use { onError(it.string()) }
                }
            }

        })
    }

    /**
     * Builds the Assignment from the sub-topic id and the available assignment's id, which is
     * placed in courseId. The model is then serialized through RequestBuilders.requestBody and
     * sent to the V2 endpoint.
     */
    fun postAssignment(
        onError: (String) -> Unit = {},
        onComplete: (AssignmentResponse) -> Unit = {},
        assignedHours: Double,
        subTopic: SubTopic,
        availableAssignment: AvailableAssignment
    ) {
        val request = Assignment(
            subTopicId = subTopic.id,
            courseId = availableAssignment.id,
            assignedHours = assignedHours
        )

        val call = RequestBuilders.Post.educationV2.postAssignment(
            assignment = RequestBuilders.requestBody(request)
        )

        call.enqueue(object : Callback<AssignmentResponse> {
            override fun onFailure(call: Call<AssignmentResponse>, t: Throwable) {
                onError(t.localizedMessage ?: "")
            }

            override fun onResponse(call: Call<AssignmentResponse>, response: Response<AssignmentResponse>) {
                if (response.isSuccessful) {
                    // On success the parsed AssignmentResponse goes to onComplete.
                    onComplete(response.body()!!)
                } else {
                    response.errorBody()?.use { onError(it.string()) }
                }
            }

        })
    }


    /**
     * Differs from postAssignment in three ways: the id goes into agencyCourseId instead of
     * courseId, it uses the older education endpoint, and the raw response body string reaches
     * onComplete.
     */
    fun postTOAssignment(
        onComplete: (String) -> Unit,
        onError: (String) -> Unit,
        assignedHours: Double,
        subTopic: SubTopic,
        course: AgencyCourse
    ) {
        val request = Assignment(subTopicId = subTopic.id, agencyCourseId = course.id, assignedHours = assignedHours)
        val call = RequestBuilders.Post.education.postTOAssignment(assignment = RequestBuilders.requestBody(request))
        CallAggregator.getResponseBody(
            call = call,
            onComplete = onComplete,
            onError = onError
        )
    }

    /**
     * The patch body is an array holding one PatchRequestModel, so 2.5 hours sends a single entry
     * whose value is 2.5. This variant uses the older education endpoint, while patchAssignment
     * below uses educationV2.
     */
    fun patchToAssignment(assignment: Assignment, hours: Double, onError: (String) -> Unit, onComplete: () -> Unit) {
        val call = RequestBuilders.Patch.education.patchTOAssignment(
            assignmentUUID = assignment.id.toString(),
            patchRequest = RequestBuilders.requestBody(arrayOf(PatchRequestModel(value = hours)))
        )
        CallAggregator.getResponseBody(
            call = call,
            onComplete = { onComplete() },
            onError = onError
        )
    }

    /**
     * Same body shape as patchToAssignment, sent to the educationV2 patch endpoint.
     */
    fun patchAssignment(assignment: Assignment, hours: Double, onError: (String) -> Unit, onComplete: () -> Unit) {
        val call = RequestBuilders.Patch.educationV2.patchAssignment(
            assignmentUUID = assignment.id.toString(),
            patchRequest = RequestBuilders.requestBody(arrayOf(PatchRequestModel(value = hours)))
        )
        CallAggregator.getResponseBody(
            call = call,
            onComplete = { onComplete() },
            onError = onError
        )
    }

    /**
     * V2 counterpart of deleteTOAssignment, keyed by the assignment's id as a string.
     */
    fun deleteAssignment(
        assignment: Assignment,
        onError: (String) -> Unit,
        onComplete: () -> Unit
    ) {
        val call = RequestBuilders.Delete.educationV2.deleteAssignment(assignmentUUID = assignment.id.toString())
        CallAggregator.getResponseBody(
            call = call,
            onComplete = { onComplete() },
            onError = onError
        )
    }

    /**
     * Success and failure both end in the same onComplete, so the caller only learns that the
     * sequence has stopped, not how it went.
     */
    fun checkEducationUser(onComplete: () -> Unit = {}) {
        RequestBuilders.Get.education.getEducationUser().enqueue(object :
            Callback<EducationRepositoryUserResponse> {
            // A transport failure on the first lookup ends the sequence at once.
            override fun onFailure(call: Call<EducationRepositoryUserResponse>, t: Throwable) {
                onComplete()
            }

            override fun onResponse(
                call: Call<EducationRepositoryUserResponse>,
                response: Response<EducationRepositoryUserResponse>
            ) {
                // Without a registration number nothing more is done, and the lookup's result is
                // ignored.
                if (UserSession.identifiers.regNumber.isNullOrEmpty()) {
                    onComplete()
                    return
                }
                // Kept from the outer response because it later decides between update and create.
                // Retrofit gives a null body for an unsuccessful response, so a failed lookup also
                // leads to the create branch.
                val educationRepositoryUser = response.body()
                // Exchanges the session access token for a delegate token, sending the identity
                // service's /token/ URL as the endpoint.
                RequestBuilders.Post.mobile.getEducationDelegateToken(
                    tokenModel = EducationTokenModel(
                        UserToken = UserSession.security.accessToken,
                        Endpoint = "${ConnectionStrings.identity()}/token/"
                    )
                ).enqueue(object : Callback<StringWrapper> {
                    override fun onFailure(call: Call<StringWrapper>, t: Throwable) {
                        onComplete()
                    }

                    override fun onResponse(call: Call<StringWrapper>, response: Response<StringWrapper>) {
                        if (response.isSuccessful) {
                            val wrapper = response.body()
                            // A missing body gives an empty token, and the requests below still go
                            // out with "Bearer " followed by nothing.
                            val token = wrapper?.value ?: ""
                            // Takes the registration's due date, subtracts two years and formats
                            // it, turning any "/" into "-". A due date in 2025 gives a 2023 date.
                            val lastRecertBegin =
                                UserSession.certification.currentRegistration!!.dueDate().fromWindowsToDate().apply {
                                    set(Calendar.YEAR, get(Calendar.YEAR).minus(2))
                                }.asString().replace("/", "-")
                            // The active recertification model id is looked up in
                            // EducationDirectory by the rolling recert end date in ISO form.
                            val recertModel =
                                EducationDirectory.providerRecertificationModel(UserSession.certification.currentRegistration!!.rollingRecertEnd!!.toIsoDate()).id
                            // The current time written as month/day/year with a 24-hour clock, in
                            // UTC with the US locale so the text does not vary by device.
                            val lastUpdated = SimpleDateFormat(
                                "MM/dd/yyyy HH:mm:ss",
                                Locale.US
                            ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
                            val recertBegin =
                                UserSession.certification.currentRegistration!!.rollingRecertBegin().fromWindowsToString()

                            // Bundles the user id, level and the three dates above into the body
                            // for the create or update request.
                            val changeModel = RecertModelChange(
                                id = UserSession.identifiers.userId,
                                levelId = UserSession.certification.currentRegistration!!.levelId,
                                lastAccessedDate = lastUpdated,
                                lastRecertificationDate = lastRecertBegin,
                                rollingRecertDate = recertBegin,
                                activeModelId = recertModel
                            )
                            // An existing repository user is updated with PUT, otherwise one is
                            // created with POST; both send the delegate token as a Bearer header.
                            if (educationRepositoryUser != null) {
                                RequestBuilders.Put.education.updateEducationRepositoryUser(
                                    token = "Bearer $token",
                                    recertModelChange = RequestBuilders.requestBody(changeModel)
                                ).apply {
                                    // The error path also calls onComplete, so a failed update
                                    // looks the same to the caller as a successful one.
                                    CallAggregator.getResponseBody(this,
                                        onComplete = {
                                            onComplete()
                                        },
                                        onError = {
                                            onComplete()
                                        })
                                }
                            } else {
                                // Handles results like the update branch: both CallAggregator
                                // callbacks end in onComplete.
                                RequestBuilders.Post.education.createEducationRepositoryUser(
                                    token = "Bearer $token",
                                    recertModelChange = RequestBuilders.requestBody(changeModel)
                                ).apply { CallAggregator.getResponseBody(this, onComplete = { onComplete() }, onError = { onComplete() }) }
                            }
                        } else onComplete()
                    }

                })
            }
        })
    }

    /**
     * A notice reaches onComplete only when its isValid() check passes. A successful response with
     * a null body calls neither callback.
     */
    fun getNotice(onError: () -> Unit, onComplete: (Notice) -> Unit) {
        val request = RequestBuilders.Get.mobile.getEducationNotice()
        request.enqueue(object : Callback<Notice> {
            override fun onResponse(call: Call<Notice>, response: Response<Notice>) {
                if (response.isSuccessful) {
                    val body = response.body()
                    body?.let {
                        if (it.isValid()) {
                            onComplete(it)
                        } else {
                            // An invalid notice is reported through the same argument-less onError
                            // as an HTTP or transport failure.
                            onError()
                        }
                    }
                } else {
                    onError()
                }
            }

            override fun onFailure(call: Call<Notice>, t: Throwable) {
                onError()
            }

        })
    }
}
