package org.garrania.android.resources

import org.garrania.android.api.rest.retrofit.RequestBuilders.Get
import org.garrania.android.models.forms.Page
import org.garrania.android.models.responsemodels.ContactUsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads the content for the contact us page. Result is saved to [ReferenceDataResource].
 */
internal fun fetchContactUsPage(onComplete: () -> Unit = ContactUsPageNoOp) {
    Get.website.getContactPage().enqueue(object : Callback<ContactUsResponse> {
        override fun onFailure(call: Call<ContactUsResponse?>, t: Throwable) {
            // On a failed request the stored page is replaced with an empty Page.
            ReferenceDataResource.contactUsPage = Page()
            onComplete()
        }

        override fun onResponse(call: Call<ContactUsResponse?>, response: Response<ContactUsResponse?>) {
            // A non-successful response keeps the page stored earlier. onComplete still runs in
            // every case.
            if (response.isSuccessful) {
                val data = response.body()
                ReferenceDataResource.contactUsPage = data!!.page
            }
            onComplete()
        }
    })
}

/**
 * Loads the Contact Us page as one of the load tasks; when it is done,
 * the pending task count drops and the overall completion is checked.
 */
internal suspend fun loadContactUsPage(onComplete: () -> Unit = LoadNoOp) =
        ReferenceDataResource.getContactUsPage {
            // Decrement before the check so loadComplete counts this task as finished.
            ReferenceDataResource._loadTasks--
            ReferenceDataResource.loadComplete(onComplete)
        }
