package org.garrania.android.resources

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Stores the Contact Us email subjects in [ReferenceDataResource.contactUsEmailSubjects].
 * onComplete runs after both success and failure.
 */
internal class ContactUsEmailSubjectsCallback(
    private val onComplete: () -> Unit
) : Callback<ArrayList<String>> {

    override fun onResponse(
        call: Call<ArrayList<String>?>,
        response: Response<ArrayList<String>?>
    ) {
        // A response without a body, such as a non-2xx status, leaves an empty list.
        ReferenceDataResource.contactUsEmailSubjects = response.body() ?: listOf()
        onComplete()
    }

    override fun onFailure(call: Call<ArrayList<String>?>, t: Throwable) {
        ReferenceDataResource.contactUsEmailSubjects = listOf()
        onComplete()
    }
}
