package org.garrania.android.services.recertification

import org.garrania.android.services.ecommerce.ShoppingCartService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Call back handler for Add Payment api call. On success, the shopping cart is reloaded and
 * onComplete is called once the reload finishes, whether it succeeds or fails.
 */
class AddPaymentCallback internal constructor(
    private val onError: (String) -> Unit,
    private val onComplete: () -> Unit
) : Callback<String> {
    override fun onFailure(call: Call<String>, t: Throwable) {
        // A throwable with no localized message is reported as an empty string.
        val message = t.localizedMessage ?: ""
        onError(message)
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        if (response.isSuccessful) {
            // A failed reload still reaches onComplete, never this callback's onError.
            ShoppingCartService.load(
                onComplete = AddPaymentLoadComplete(onComplete),
                onError = AddPaymentLoadError(onComplete)
            )
        } else {
            // Without an error body, a failed response calls neither onError nor onComplete.
            response.errorBody()?.use { errorBody ->
                val errorResponse: String = errorBody.string()
                onError(errorResponse)
            }
        }
    }
}
