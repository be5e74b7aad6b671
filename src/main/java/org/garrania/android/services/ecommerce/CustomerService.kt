/*
 * Fetches, creates and updates the signed-in user's customer profile through asynchronous Retrofit
 * calls, keeping the fetched profile in UserSession.customer. getCustomerProfile hands a profile
 * with a blank e-mail address to createCustomerProfile, which fetches again with retry off, so a
 * fetch started with retry on creates at most one profile. Create and update share successCall,
 * which turns a ResponseMessage or an error body into the callbacks.
 */
package org.garrania.android.services.ecommerce

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.UserSession
import org.garrania.android.models.ecommerce.customer.Customer
import org.garrania.android.models.responsemodels.ResponseMessage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object CustomerService {

    const val tag = "CustomerManager"

    fun getCustomerProfile(
        retry: Boolean = true,
        onComplete: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {

        // Reset before the request, so until the callback runs, readers see an empty Customer
        // instead of the previous profile.
        UserSession.customer = Customer()

        RequestBuilders.Get.nremtApi.getCustomerProfile().enqueue(object : Callback<Customer> {
            override fun onResponse(call: Call<Customer>, response: Response<Customer>) {
                if (response.isSuccessful) {

                    // A successful response with no body calls neither callback.
                    response.body()?.let {
                        if(!it.emailAddress.isNullOrBlank()) {
                            UserSession.customer = it

                            onComplete()
                        }
                        // A profile without an e-mail address is created once, then fetched again
                        else if(retry)
                            createCustomerProfile(onComplete) {
                                // This lambda ignores the message it gets, so a failed create, or
                                // a failed second fetch that receives this handler, reports only
                                // "Failed".
                                onError("Failed")
                            }
                        else
                            onError("Issue with the customer profile in Authorize.NET")
                    }
                }
                else
                    response.errorBody()?.use {

                        // use closes the error body after reading it; when there is no error body,
                        // no callback runs.
                        onError(it.string())
                    }
            }

            override fun onFailure(call: Call<Customer>, t: Throwable) {
                // A throwable without a message is reported as an empty string.
                onError(t.localizedMessage ?: "")
            }
        })
    }

    fun createCustomerProfile(
        onComplete: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {

        // The body carries only the session's primary e-mail and empty shipping and payment lists.
        RequestBuilders.Post.nremtApi.createCustomerProfile(
            body = RequestBuilders.requestBody(mapOf(
                "emailAddress" to UserSession.profile.primaryEmail?.address,
                "shippingAddress" to arrayListOf<Unit>(),
                "formsOfPayment" to arrayListOf<Unit>()
            ))
        ).successCall(
            { getCustomerProfile(false, onComplete, onError) },
            onError
        )
    }

    fun updateProfile(
        obj: Map<String, Any>,
        onComplete: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // The map is sent unchanged as the PUT body.
        RequestBuilders.Put.nremtApi.updateCustomerProfile(
            body = RequestBuilders.requestBody(obj)
        ).successCall(onComplete, onError)
    }

    /**
     * A successful HTTP status with success false still goes to onError with the server's message.
     */
    private fun Call<ResponseMessage>.successCall(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) {
        this.enqueue(object : Callback<ResponseMessage> {
            override fun onResponse(call: Call<ResponseMessage>, response: Response<ResponseMessage>) {

                if (response.isSuccessful) {
                    response.body()?.let {
                        if(it.success)
                            onComplete()
                        else
                            onError(it.message)
                    }
                } else {
                    response.errorBody()?.use {
                        onError(it.string())
                    }
                }
            }

            override fun onFailure(call: Call<ResponseMessage>, t: Throwable) {
                onError(t.localizedMessage ?: "")
            }

        })
    }
}
