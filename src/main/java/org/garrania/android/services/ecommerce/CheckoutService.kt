/*
 * Drives the store's coupon endpoints and reports each outcome through callbacks instead of return
 * values. Applying a code first validates it with a GET, then posts it, and on success reloads the
 * shopping cart on a background coroutine before signalling completion. Removing a code follows
 * the same reload path after a DELETE. Listing applied discounts sends one request per code held
 * in the session's cart and merges all the answers into a single callback. Network failures pass
 * the throwable's localized message, or an empty string, to onError, while unsuccessful statuses
 * pass the error body text.
 */
package org.garrania.android.services.ecommerce

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.UserSession
import org.garrania.android.models.ecommerce.store.Discount
import org.garrania.android.models.responsemodels.ResponseMessage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object CheckoutService {
    /**
     * Job plus the IO dispatcher; the cart reloads launched from the apply and remove response
     * callbacks run in this scope.
     */
    internal val _loadScope: CoroutineScope = CoroutineScope(Job() + Dispatchers.IO)

    private fun validateDiscount(
        code: String,
        onComplete: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {


        RequestBuilders.Get.nremtApi.validateCouponCode(code = code).enqueue(object:
            Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                onError(t.localizedMessage?:"")
            }
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A successful response whose body is null invokes neither callback.
                if(response.isSuccessful)
                    response.body()?.let {
                        onComplete()
                    }
                else
                    response.errorBody()?.use { onError(it.string()) }
            }

        })
    }

    fun applyDiscount(code:String, onComplete: () -> Unit  = {}, onError: (String) -> Unit = {})
    {
        // The POST is sent only from validation's onComplete, so a code that fails validation
        // never reaches applyDiscounts and its error is forwarded unchanged.
        validateDiscount(code,
            onComplete = {
                //at this point, we are good, so build a request and call the web service
                val body = LinkedHashMap<String, Any?>()
                body.put("code", code)
                RequestBuilders.Post.nremtApi.applyDiscounts(body = RequestBuilders.requestBody(body)).enqueue(object:
                    Callback<ResponseMessage> {
                    override fun onFailure(call: Call<ResponseMessage>, t: Throwable) {
                        onError(t.localizedMessage?:"")
                    }
                    override fun onResponse(call: Call<ResponseMessage>, response: Response<ResponseMessage>) {
                        if(response.isSuccessful)
                            response.body()?.let {
                                // onComplete fires only after ShoppingCartService.load reports
                                // completion; a load failure is reported as a fixed message
                                // instead of the server's answer.
                                _loadScope.launch {
                                    ShoppingCartService.load(
                                        onComplete = { onComplete() },
                                        onError = { onError("Failed Loading Shopping Cart") })
                                }
                            }
                        else
                            response.errorBody()?.use { onError(it.string()) }
                    }

                })

            },
            onError = {onError(it)} )
    }

    fun removeDiscount(code:String, onComplete: () -> Unit  = {}, onError: (String) -> Unit = {})
    {
        // Unlike applyDiscount, there is no validation step before the request.
        RequestBuilders.Delete.nremtApi.removeDiscount(code = code).enqueue(object:
            Callback<ResponseMessage> {
            override fun onFailure(call: Call<ResponseMessage>, t: Throwable) {
                onError(t.localizedMessage?:"")
            }
            override fun onResponse(call: Call<ResponseMessage>, response: Response<ResponseMessage>) {
                if(response.isSuccessful)
                    response.body()?.let {
                        _loadScope.launch {
                            ShoppingCartService.load(
                                onComplete = { onComplete() },
                                onError = { onError("Failed Loading Shopping Cart") })
                        }
                    }
                else
                    response.errorBody()?.use { onError(it.string()) }
            }

        })
    }

    fun appliedDiscounts(
        onComplete: (ArrayList<Discount>) -> Unit  = {},
        onError: (String) -> Unit = {}
    ) {
        // ret, errors and count are shared by every request's callback and are only read once the
        // last answer arrives.
        val ret = ArrayList<Discount>()
        val errors = ArrayList<String>()
        // number of answered requests; results are reported once all applied codes have answered
        var count = 0
        val shoppingCart = UserSession.shoppingCart
        val appliedCodes = shoppingCart.appliedCouponCodes
        // The number of answers to wait for is fixed from the cart's applied codes before any
        // request is sent.
        val max = appliedCodes.size
        // With no applied codes, no request is made and onComplete receives an empty list at once.
        if(max > 0) {
            for (cc in appliedCodes) {
                RequestBuilders.Get.nremtApi.appliedDiscount(code = cc.code).enqueue(object :
                    Callback<Discount> {
                    override fun onFailure(call: Call<Discount>, t: Throwable) {
                        // A failed request counts toward max like an answered one, so whichever
                        // callback arrives last reports the result; with three codes and one
                        // failure, onError fires once, after the third answer, with the first
                        // recorded error.
                        count++
                        errors.add(t.localizedMessage ?: "")
                        if (count == max) {
                            if (errors.any())
                                onError(errors.first())
                            else
                                onComplete(ret)
                        }
                    }

                    override fun onResponse(
                        call: Call<Discount>,
                        response: Response<Discount>
                    ) {
                        count++
                        if (response.isSuccessful)
                            // A successful response with a null body is counted but adds nothing
                            // to ret.
                            response.body()?.let {
                                // The server's appliedValue is replaced by the cart's
                                // valueInMainCurrency for the same code, and the final sort uses
                                // that value.
                                it.appliedValue = cc.valueInMainCurrency
                                ret.add(it)
                            }
                        else
                            response.errorBody()?.use { errors.add(it.string()) }
                        // Results are sorted by appliedValue, then couponCode, both descending;
                        // codes A, B and C with values 5, 10 and 10 come out as C, B, A.
                        if (count == max) {
                            if (errors.any())
                                onError(errors.first())
                            else
                                onComplete(ArrayList(ret.sortedWith(compareByDescending<Discount> { it.appliedValue }.thenByDescending { it.couponCode })))
                        }
                    }

                })
            }
        }
        else
            onComplete(ret)

    }
}
