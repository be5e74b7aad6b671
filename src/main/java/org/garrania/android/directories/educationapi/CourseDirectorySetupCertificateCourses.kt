/*
 * Fetches certificate courses asynchronously through Retrofit and converts each entry into
 * CourseDirectory.certificateCourses. It calls onComplete on both the success and the failure
 * path.
 */
package org.garrania.android.directories.educationapi

import kotlin.collections.emptyList

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.directory.LabelModelResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private fun setupCertificateCourses(onComplete: () -> Unit = CourseDirectorySetupCertificateCoursesDone) = RequestBuilders.Get.education.directoryCertificateCourses().enqueue(
    object : Callback<Array<LabelModelResponse>> {
        // A failed request stores an empty list, not the previous data.
        override fun onFailure(call: Call<Array<LabelModelResponse>>, t: Throwable) {
            CourseDirectory.certificateCourses = emptyList()
            onComplete()
        }

        override fun onResponse(call: Call<Array<LabelModelResponse>>, response: Response<Array<LabelModelResponse>>) {
            // A missing body, as on an HTTP error status, falls through to emptyList().
            CourseDirectory.certificateCourses = response.body()?.map { certificatesResponse ->
                certificatesResponse.convert()
            }?.toList() ?: emptyList()
            // Runs after the field is set, so the callback can read the fresh list.
            onComplete()
        }
    }
)
