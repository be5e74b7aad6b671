/*
 * Sends create, update and delete requests for a course to one of two endpoint families, picked by
 * whether the course is an agency course or a provider course. Each request is enqueued
 * asynchronously, and a successful response triggers a reload of the matching course list:
 * TrainingOfficerService for agency courses, EducationService for provider courses. The caller's
 * onSuccess is handed to that reload rather than called directly. For provider courses, attachment
 * additions and removals are sent as separate requests and joined with a DispatchGroup before the
 * reload starts.
 */
package org.garrania.android.services.education.course

import android.util.Log
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.UserSession
import org.garrania.android.models.education.course.Course
import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.models.provider.education.TranscriptCourse
import org.garrania.android.models.provider.education.TranscriptCourseDetails
import org.garrania.android.services.ExceptionService
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.services.education.EducationService
import org.garrania.android.services.logging.FirebaseService
import org.garrania.android.utility.DispatchGroup
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The suppression covers the `{ Unit }` default onSuccess lambdas, which return Unit explicitly.
 */
@Suppress("RedundantUnitExpression")
object CourseService {

    /**
     *
     * Adds a new course.
     *
     * On success, provides an update list of courses.
     *
     */
    fun add(course: Course, onSuccess: () -> Unit = { Unit }, onError: (String) -> Unit = {}) {

        // Agency courses go through createAgencyCourse with encodeAgencyCourse. Provider courses
        // go through createCourse with encodeProviderCourse and also sync their attachments.
        if (course.isAgencyCourse) {

            RequestBuilders.Post
                .education
                .createAgencyCourse(
                    body = RequestBuilders.requestBody( body = course.encodeAgencyCourse() )
                )
                .enqueue(object : Callback<AgencyCourse> {

                    // A non-2xx response uses the server's error body as the message, falling back
                    // to a fixed text when there is no error body.
                    override fun onResponse(call: Call<AgencyCourse>, response: Response<AgencyCourse>) {

                        when {
                            response.isSuccessful -> {
                                FirebaseService.event("training_officer_add_course")
                                // onSuccess is not called here; it is handed to the agency course
                                // reload, so the caller is told of success only through that
                                // reload.
                                TrainingOfficerService.courses(onSuccess)
                            }
                            else -> { onError(response.errorBody()?.string() ?: "Could not add course" ) }
                        }

                    }

                    // Transport-level failures log the throwable's message and pass it to onError,
                    // or an empty string when the throwable has no message.
                    override fun onFailure(call: Call<AgencyCourse>, t: Throwable) {
                        Log.e("Error", t.localizedMessage ?: "")
                        onError(t.localizedMessage ?: "")
                    }

                })

        } else {

            RequestBuilders.Post
                .education
                .createCourse(
                    body = RequestBuilders.requestBody( body = course.encodeProviderCourse() )
                )
                .enqueue(object : Callback<TranscriptCourseDetails> {

                    override fun onResponse(
                        call: Call<TranscriptCourseDetails>,
                        response: Response<TranscriptCourseDetails>
                    ) {

                        when {
                            response.isSuccessful -> {

                                // The group is entered twice, once for each attachment branch
                                // below. Every path through each branch must call leave exactly
                                // once to balance it.
                                val group = DispatchGroup()

                                group.enter()
                                group.enter()

                                // The new id comes from the response body, and course.id is used
                                // when the body or its id is null.
                                when {
                                    // Attachments go to the course the server has just created.
                                    course.attachmentsAdded.isNotEmpty() -> AttachmentService.add(response.body()?.id ?: course.id, course.attachmentsAdded) { group.leave() }
                                    else -> group.leave()
                                }

                                when {
                                    // An empty removal list leaves immediately, so a course with
                                    // no attachment changes still reaches the notify block.
                                    course.attachmentsRemoved.isNotEmpty() -> AttachmentService.delete(course.attachmentsRemoved) { group.leave() }
                                    else -> group.leave()
                                }

                                // Once both branches have left the group, the event is logged and
                                // the provider list is reloaded, receiving both the caller's
                                // onSuccess and onError.
                                group.notify {
                                    FirebaseService.event("provider_add_course")
                                    EducationService.courses(onSuccess, onError)
                                }

                            }
                            else -> { onError(response.errorBody()?.string() ?: "Could not add course") }
                        }
                    }

                    override fun onFailure(call: Call<TranscriptCourseDetails>, t: Throwable) {
                        Log.e("Error", t.localizedMessage ?: "")
                        onError(t.localizedMessage ?: "")
                    }

                })
        }

    }

    /**
     *
     * Updates a course.
     *
     * On success, provides an updated list of courses.
     *
     */
    fun update(course: Course, onSuccess: () -> Unit = { Unit }, onError: (String) -> Unit = {}) {

        // A locked agency course is rejected locally with an error message, and no request is
        // sent.
        if (course.isAgencyCourse) {

            when {
                course.isLocked -> onError("Cannot update a locked course")
                else -> {

                    RequestBuilders.Put
                        .education
                        .updateAgencyCourse(
                            body = RequestBuilders.requestBody( body = course.encodeAgencyCourse() ),
                            id = course.id.toString()
                        )
                        .enqueue(object: Callback<ResponseBody> {

                            // This branch mirrors the agency path in add, but uses a PUT keyed by
                            // the course id as a string.
                            override fun onResponse( call: Call<ResponseBody>, response: Response<ResponseBody> ) {

                                when {
                                    response.isSuccessful -> {
                                        FirebaseService.event("training_officer_update_course")
                                        TrainingOfficerService.courses(onSuccess)
                                    }
                                    else -> { onError(response.errorBody()?.string() ?: "Could not update course") }
                                }

                            }

                            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                Log.e("Error", t.localizedMessage ?: "")
                                onError(t.localizedMessage ?: "")
                            }

                        })

                }

            }

        } else {

            when {
                // A locked course, or one whose source is not "manual" in any letter case, skips
                // the PUT and only syncs attachments. For example, source "Manual" lowercases to
                // "manual" and goes on to the audit check, while a null source never equals
                // "manual" and goes straight to attachments.
                course.isLocked || course.source?.lowercase() != "manual" -> { attachments(course, onSuccess, onError) }
                else -> when {

                    // When UserSession's certification audit status reports
                    // isUnderAuditLevelThree, the course fields are not sent either; only
                    // attachment changes go through.
                    UserSession.certification.auditStatus.isUnderAuditLevelThree -> { attachments(course, onSuccess, onError) }
                    else -> {

                        RequestBuilders.Put
                            .education
                            .updateCourse(
                                body = RequestBuilders.requestBody( body = course.encodeProviderCourse() ),
                                id = course.id.toString()
                            )
                            .enqueue(object : Callback<TranscriptCourse?> {

                                override fun onResponse(
                                    call: Call<TranscriptCourse?>,
                                    response: Response<TranscriptCourse?>
                                ) {

                                    // Attachments are synced only after the PUT succeeds, so an
                                    // attachment change never follows a rejected field update. An
                                    // error body is turned into a message by
                                    // ExceptionService.handleApiError together with the call.
                                    when {
                                        response.isSuccessful -> {
                                            attachments(course, onSuccess, onError)

                                        }
                                        else -> response.errorBody()?.let { onError( ExceptionService.handleApiError( call, it.string() ) ) }

                                    }

                                }

                                // A transport failure on the PUT reports the error and skips the
                                // attachment sync entirely.
                                override fun onFailure(call: Call<TranscriptCourse?>, t: Throwable) {
                                    Log.e("Error", t.localizedMessage ?: "")
                                    onError(t.localizedMessage ?: "")
                                }

                            })

                    }
                }
            }

        }

    }

    /**
     *
     * Add or remove course attachments
     *
     */
    fun attachments(course: Course, onSuccess: () -> Unit = { Unit }, onError: (String) -> Unit = {}) {

        // This uses the same two-enter, two-leave join as add, but targets course.id directly
        // because the course already exists. The update paths above call it, so
        // "provider_update_course" is logged even when only attachments changed.
        val group = DispatchGroup()

        group.enter()
        group.enter()

        when {
            // AttachmentService.add gets the whole attachmentsAdded list in one call, and its
            // completion lambda leaves the group.
            course.attachmentsAdded.isNotEmpty() -> AttachmentService.add(course.id, course.attachmentsAdded) { group.leave() }
            else -> { group.leave() }
        }

        when {
            course.attachmentsRemoved.isNotEmpty() -> AttachmentService.delete(course.attachmentsRemoved) { group.leave() }
            else -> { group.leave() }
        }

        // The provider list reload gets both callbacks, so the caller's onSuccess or onError comes
        // from that reload after attachment handling.
        group.notify {
            FirebaseService.event("provider_update_course")
            EducationService.courses(onSuccess, onError)
        }

    }

    /**
     *
     * Deletes a course.
     *
     * On success, provides an updated list of courses.
     *
     */
    fun delete(course: Course, onSuccess: () -> Unit = { Unit }, onError: (String) -> Unit = {}) {

        // Deletion picks deleteAgencyCourse or deleteCourse by isAgencyCourse, sending only the id
        // as a string with no request body.
        when {
            course.isAgencyCourse -> {

                RequestBuilders.Delete
                    .education
                    .deleteAgencyCourse(
                        id = course.id.toString()
                    )
                    .enqueue(object: Callback<ResponseBody> {

                        // On success the agency event is logged and the training officer course
                        // list is reloaded, with onSuccess passed along.
                        override fun onResponse( call: Call<ResponseBody>, response: Response<ResponseBody> ) {

                            when {
                                response.isSuccessful -> {
                                    FirebaseService.event("training_officer_delete_course")
                                    TrainingOfficerService.courses(onSuccess)
                                }
                                else -> { onError(response.errorBody()?.string().toString()) }
                            }

                        }

                        // As in the other callbacks, a transport failure logs the message and
                        // hands it to onError, or an empty string when there is none.
                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            Log.e("Error", t.localizedMessage ?: "")
                            onError(t.localizedMessage ?: "")
                        }

                    })

            }
            else -> {

                RequestBuilders.Delete
                    .education
                    .deleteCourse(
                        id = course.id.toString()
                    )
                    .enqueue(object: Callback<ResponseBody> {

                        override fun onResponse( call: Call<ResponseBody>, response: Response<ResponseBody> ) {

                            when {
                                response.isSuccessful -> {
                                    // Provider deletion logs its own event and then reloads the
                                    // provider list. Unlike add and update, there is no attachment
                                    // step.
                                    FirebaseService.event("provider_delete_course")
                                    EducationService.courses(onSuccess, onError)
                                }
                                else -> { onError(response.errorBody()?.string().toString()) }
                            }

                        }

                        // A failed provider delete does not reload the list, so the list is left
                        // as it was before the call.
                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            Log.e("Error", t.localizedMessage ?: "")
                            onError(t.localizedMessage ?: "")
                        }

                    })

            }
        }

    }

}
