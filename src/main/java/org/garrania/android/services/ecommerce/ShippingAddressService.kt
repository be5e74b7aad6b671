package org.garrania.android.services.ecommerce

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.ecommerce.address.ValidatedAddress
import org.garrania.android.models.responsemodels.ResponseMessage
import org.garrania.android.models.responsemodels.ValidateAddressResponse

import retrofit2.Call
import retrofit2.Callback

/**
 * Wraps address validation and shipping-address create, update and delete calls; each enqueues an
 * asynchronous Retrofit call and reports through callbacks that default to no-ops.
 */
object ShippingAddressService {
    /**
     * Used only by successCall, to run the profile reload on the IO dispatcher after a change
     * succeeds.
     */
    private val _loadScope = CoroutineScope(Job() + Dispatchers.IO)

    /**
     * Sends the address fields separately, with the state passed through stateCode(), and hands
     * back the server's validation result.
     */
    fun validateAddress(address: ValidatedAddress, onComplete: (ValidateAddressResponse) -> Unit = {}, onError: (String) -> Unit = {}) {
        RequestBuilders.Get.nremtApi.validateAddress(
            streetAddress = address.streetAddress,
            city = address.city,
            state = address.stateCode(),
            country = address.country,
            zipCode = address.zipCode).enqueue(object: Callback<ValidateAddressResponse> {
                // A throwable without a localized message is reported as an empty string.
                override fun onFailure(call: Call<ValidateAddressResponse>, t: Throwable) { onError(t.localizedMessage ?: "") }
                override fun onResponse(call: Call<ValidateAddressResponse>, response: retrofit2.Response<ValidateAddressResponse>) {
                    if (response.isSuccessful) {
                        // A successful response with no body still completes, using the submitted
                        // address and an empty list.
                        if (response.body() != null) onComplete(response.body()!!)
                        else onComplete(ValidateAddressResponse(address, arrayListOf()))
                    } else {
                        // The error body is closed after being read; if there is none, neither
                        // callback runs.
                        response.errorBody()?.use {
                            onError(it.string())
                        }
                    }
                }
            })
    }

    fun updateAddress(address: ValidatedAddress, successHandler: () -> Unit = {}, errorHandler: (String) -> Unit = {}) {
        // An address without an authNetAddressId is sent with an empty id.
        successCall(RequestBuilders.AuthNetApi.PUT.shippingAddress(
            addressId = address.authNetAddressId ?: "",
            body = RequestBuilders.requestBody(address)), successHandler, errorHandler)
    }

    fun createAddress(address: ValidatedAddress, successHandler: () -> Unit = {}, errorHandler: (String) -> Unit = {}) {
        // Creation goes through a different API than update and delete and needs no id.
        successCall(RequestBuilders.Post.nremtApi.createShippingAddressMethod(
            body = RequestBuilders.requestBody(address)), successHandler, errorHandler)
    }

    fun deleteAddress(address: ValidatedAddress, onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) {
        successCall(RequestBuilders.AuthNetApi.DELETE.shippingAddress(
            addressId = address.authNetAddressId ?: ""
        ), onComplete, onError)
    }

    /**
     * Shared response handling for the three changing calls, which all return ResponseMessage.
     */
    private fun successCall(call: Call<ResponseMessage>, onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) {
        call.enqueue(object: Callback<ResponseMessage> {
            override fun onFailure(call: Call<ResponseMessage>, t: Throwable) { onError(t.localizedMessage ?: "") }
            override fun onResponse(call: Call<ResponseMessage>, response: retrofit2.Response<ResponseMessage>) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        // Only a true success flag counts; onComplete then waits for the reload
                        // below, while a false flag reports the server's message through onError.
                        when (it.success) {
                            // Reload the customer profile so the changed address is picked up
                            true -> _loadScope.launch { CustomerService.getCustomerProfile(onComplete = onComplete, onError = onError) }
                            else -> onError(it.message)
                        }
                    }
                } else {
                    // A missing error body leaves both callbacks uncalled, as does a successful
                    // response with a null body.
                    response.errorBody()?.use { onError(it.string()) }
                }
            }
        })
    }
}
