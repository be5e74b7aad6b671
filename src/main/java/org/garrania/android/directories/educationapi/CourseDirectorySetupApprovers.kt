/*
 * Fetches the approver directory asynchronously through Retrofit. It stores the converted entries
 * in CourseDirectory._approvers and then calls onComplete.
 */
package org.garrania.android.directories.educationapi

import kotlin.collections.emptyList

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.directory.LabelModelResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The default callback is a no-op object, so callers may leave it out.
 */
private fun setupApprovers(onComplete: () -> Unit = CourseDirectorySetupApproversDone) = RequestBuilders.Get.education.directoryApprovers().enqueue(
    object : Callback<Array<LabelModelResponse>> {
        override fun onFailure(call: Call<Array<LabelModelResponse>>, t: Throwable) {
            // A failed call stores an empty list, not the previous data.
            CourseDirectory._approvers = emptyList()
            onComplete()
        }

        override fun onResponse(call: Call<Array<LabelModelResponse>>, response: Response<Array<LabelModelResponse>>) {
            // A null body, which Retrofit returns for non-2xx responses, also yields an empty
            // list.
            CourseDirectory._approvers = response.body()?.map { approverResponse ->
                approverResponse.convert()
            }?.toList() ?: emptyList()
            // Runs after the assignment, so onComplete sees the new list.
            onComplete()
        }
    }
)
