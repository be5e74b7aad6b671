/*
 * Deletes a customer's stored payment method through the REST API and reports the outcome through
 * callbacks. deletePaymentMethod builds the delete request and hands it to successCall, which
 * enqueues it asynchronously and routes the response. A successful result does not call onComplete
 * directly; instead it launches a coroutine on the shared IO scope that reloads the customer
 * profile through CustomerService, passing both callbacks on.
 */
package org.garrania.android.services.ecommerce

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.ecommerce.customer.PaymentMethod
import org.garrania.android.models.responsemodels.ResponseMessage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object PaymentService
{
    // Shared by every profile refresh started after a successful delete; with a plain Job, one
    // child coroutine that fails cancels the scope, so later launches in it do not run.
    private val _loadScope = CoroutineScope(Job() + Dispatchers.IO)

    fun deletePaymentMethod(
        paymentMethod: PaymentMethod,
        onComplete: () -> Unit = {},
        onError: (message: String) -> Unit = {})
    {
        // The !! throws NullPointerException before any request is sent when the method has no
        // customerPaymentProfileId.
        successCall(RequestBuilders.Delete.nremtApi.deletePaymentMethod(
            customerPaymentProfileId = paymentMethod.customerPaymentProfileId!!
        ), onComplete, onError)
    }

    private fun successCall(
        call: Call<ResponseMessage>,
        onComplete: () -> Unit = {},
        onError: (message: String) -> Unit = {})
    {
        call.enqueue(object : Callback<ResponseMessage>
        {
            override fun onFailure(call: Call<ResponseMessage>, t: Throwable) {
                // A transport failure with no localized message is reported as an empty string.
                onError(t.localizedMessage ?: "")
            }
            override fun onResponse(
                call: Call<ResponseMessage>,
                response: Response<ResponseMessage>)
            {
                // HTTP success alone is not enough here; the body's success flag then chooses
                // between the refresh and onError with the server's message.
                when{
                    (response.isSuccessful) ->
                        response.body()?.let { result->
                            if(result.success){
                                // Refresh the customer profile before reporting completion
                                _loadScope.launch {
                                    CustomerService.getCustomerProfile(
                                        onComplete = onComplete, onError = onError)
                                }
                            }else{
                                onError(result.message)
                            }
                        }
                    else -> response.errorBody()?.use { error-> onError(error.string()) }
                }
            }
        })
    }
}
