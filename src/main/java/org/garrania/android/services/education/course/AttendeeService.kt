/*
 * Lists, adds and removes course attendees through Retrofit calls. The attendees method enqueues
 * its call directly, while add and remove hand their calls to CallAggregator.getResponseBody and
 * log a FirebaseService event for each success. The remove method starts one delete per attendee
 * without waiting between them and uses a DispatchGroup so that a single outcome is reported after
 * every call has finished.
 */
package org.garrania.android.services.education.course

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.models.mdto.to.Attendee
import org.garrania.android.models.requestmodels.AddAttendeeRequestModel
import org.garrania.android.services.logging.FirebaseService
import org.garrania.android.services.processorutils.CallAggregator
import org.garrania.android.utility.DispatchGroup
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Service for listing, adding and removing the attendees of a course.
 */
object AttendeeService {
    fun attendees(
        course: AgencyCourse,
        onComplete: (attendees: List<Attendee>) -> Unit,
        onError: (error: String) -> Unit,
    ) {
        RequestBuilders.Get.education
            .getTOCourseAttendees(courseId = course.id.toString())
            .enqueue(object : Callback<List<Attendee>> {
                override fun onFailure(
                    call: Call<List<Attendee>>,
                    t: Throwable
                ) {
                    onError(t.localizedMessage ?: "")
                }

                override fun onResponse(
                    call: Call<List<Attendee>>,
                    response: Response<List<Attendee>>
                ) {
                    // Retrofit sets the body only on success and the error body only on failure,
                    // so checking both in sequence fires at most one callback, and a response with
                    // neither fires none.
                    response.body()?.let { onComplete(it) }
                    response.errorBody()?.use { onError(it.string()) }
                }

            })

    }

    fun add(
        courseId: Int,
        attendees: List<AddAttendeeRequestModel>,
        onSuccess: () -> Unit,
        onError: (error: String) -> Unit
    ) {
        val call = RequestBuilders.Post.education
            .addTOAttendees(
                courseId = courseId.toString(),
                body = RequestBuilders.requestBody(attendees)
            )

        // The add event is logged only when CallAggregator reports completion, and it is logged
        // before onSuccess runs.
        CallAggregator.getResponseBody(
            call = call,
            onComplete = {
                FirebaseService.event("training_officer_add_attendee")
                onSuccess()
            },
            onError = onError
        )
    }

    fun remove(
        attendees: List<Int>,
        course: AgencyCourse,
        onSuccess: () -> Unit,
        onError: (error: String) -> Unit
    ) {
        val group = DispatchGroup()
        // Holds the message from the first failed removal and ignores later ones, so the caller
        // gets a single message even when several deletes fail.
        var firstError: String? = null

        // Enter the group once per attendee
        attendees.forEach { attendee -> group.enter() }

        // Each attendee id is passed as the agencySeat argument, and the calls are all started in
        // this loop.
        attendees.forEach { attendee ->
            val call = RequestBuilders.Delete.education
                .removeCourseAttendee(
                    courseId = course.id.toString(),
                    agencySeat = attendee.toString()
                )

            CallAggregator.getResponseBody(
                call = call,
                onComplete = {
                    FirebaseService.event("training_officer_remove_attendee")
                    group.leave()
                },
                onError = {
                    if (firstError == null) firstError = it
                    group.leave()
                }
            )
        }

        // Failed removals leave the group just like successful ones; if any failed, the first
        // error is reported instead of onSuccess.
        group.notify {
            // Copying the captured var into a local val allows the smart cast to non-null for
            // onError.
            val failure = firstError
            if (failure != null) onError(failure) else onSuccess()
        }
    }
}
