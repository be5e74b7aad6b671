/*
 * Fetches the course input requirements asynchronously through Retrofit. When a body arrives, it
 * stores the converted value in CourseDirectory.requirements and then calls onComplete.
 */
package org.garrania.android.directories.educationapi

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.education.course.CourseInputRequirementsResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private fun setupCourseRequirements(onComplete: () -> Unit = CourseDirectorySetupCourseRequirementsDone) = RequestBuilders.Get.education.directoryCourseRequirements().enqueue(
    object : Callback<CourseInputRequirementsResponse> {
        // Unlike the list setups, a failure leaves requirements at its previous value, and only
        // onComplete runs.
        override fun onFailure(call: Call<CourseInputRequirementsResponse>, t: Throwable) = onComplete()

        override fun onResponse(
            call: Call<CourseInputRequirementsResponse>,
            response: Response<CourseInputRequirementsResponse>
        ) {
            // A null body, such as from a non-2xx response, also skips the assignment and keeps
            // the old value.
            response.body()?.let { CourseDirectory.requirements = it.convert() }
            onComplete()
        }
    }
)
