/*
 * Fetches the assignment courses for one education component through an asynchronous Retrofit call
 * and reports the outcome through the caller's callbacks. A transport failure or a non-2xx
 * response goes to onError, and a successful response with a body hands its courses list to
 * onSuccess.
 */
package org.garrania.android.services.education.course

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.provider.education.components.AvailableAssignment
import org.garrania.android.models.responsemodels.AssignedCoursesResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Service for loading the assignments available for an education component.
 */
object AssignmentService {
    fun assignments(
        componentId: Int,
        onSuccess: (assignments: ArrayList<AvailableAssignment>) -> Unit = {},
        onError: (error: String) -> Unit = {}
    ) {
        RequestBuilders.Get.educationV2
            .getAssignmentCourses(
                componentId = componentId
            )
            .enqueue(object : Callback<AssignedCoursesResponse> {
                override fun onFailure(call: Call<AssignedCoursesResponse>, t: Throwable) {
                    // A throwable with no localized message is reported as an empty string.
                    onError(t.localizedMessage ?: "")
                }

                override fun onResponse(
                    call: Call<AssignedCoursesResponse>,
                    response: Response<AssignedCoursesResponse>
                ) {
                    if (response.isSuccessful) {
                        // A successful response with a null body calls neither callback.
                        response.body()?.let { onSuccess(it.courses) }
                    }
                    else {
                        response.errorBody()?.use { onError(it.string()) }
                    }
                }

            })
    }

}
