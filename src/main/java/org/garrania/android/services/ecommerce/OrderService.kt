/*
 * Places orders and fetches order history through asynchronous Retrofit calls, and reports each
 * outcome through the onComplete and onError callbacks. placeOrder builds a map body from
 * UserSession state and the given payment and shipping inputs, checks that the cart's requirements
 * are met, POSTs the body, then reloads the shopping cart before completing. orders fetches the
 * list and returns it newest first.
 */
package org.garrania.android.services.ecommerce

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.UserSession
import org.garrania.android.models.ecommerce.address.ValidatedAddress
import org.garrania.android.models.ecommerce.customer.PaymentMethod
import org.garrania.android.models.ecommerce.order.Order
import org.garrania.android.models.ecommerce.order.OrderConfirmation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object OrderService {
    fun placeOrder(
        paymentMethod: PaymentMethod?,
        shippingAddress: ValidatedAddress?,
        onComplete: (OrderConfirmation) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // Prepare body.
        val data: MutableMap<String, Any> = mutableMapOf(
            "userId" to UserSession.identifiers.kenticoUserId,
            "billingAddressSameAsShipping" to false,
            "isGuestCheckout" to false,
            "userHasCIMProfile" to true,
            "addNewCIMShippingAddress" to false,
            "addNewCIMPaymentMethod" to false,
            "paymentType" to 0
        )

        // A given payment method replaces the default paymentType of 0. The elvis branch runs only
        // when paymentMethod is null, because the let block yields Unit. In that case a grand
        // total of exactly 0.0 sets paymentType to 3, and any other total keeps 0.
        paymentMethod?.let {
            data["paymentInformation"] = it
            data["billingAddress"] = it.billTo
            data["paymentType"] = it.paymentType
        } ?: if (UserSession.shoppingCart.grandTotal == 0.0) data["paymentType"] = 3

        shippingAddress?.let { data["shippingAddress"] = it }

        // Validation runs after the body is partly built but before any network call. The payment
        // check comes first, so when both inputs are missing only the payment error is reported.
        if (UserSession.shoppingCart.needsPaymentMethod() && paymentMethod == null) {
            onError("Must enter a payment method.")
            return
        } else if (UserSession.shoppingCart.needsShippingAddress && shippingAddress == null) {
            onError("Must enter a shipping address.")
            return
        }

        // A missing primary phone number is sent as an empty string rather than omitted.
        data["customerProfile"] = mutableMapOf(
            "firstName" to UserSession.profile.name.firstName,
            "lastName" to UserSession.profile.name.lastName,
            "phoneNumber" to (UserSession.profile.primaryPhoneNumber?.number ?: ""),
            "email" to UserSession.customer.emailAddress
        )

        // POST.
        val body = RequestBuilders.requestBody(data)
        // enqueue returns immediately, and one of the callbacks below runs later.
        RequestBuilders.Post.nremtApi.placeOrder(body = body).enqueue(object: Callback<OrderConfirmation> {
            override fun onFailure(call: Call<OrderConfirmation>, t: Throwable) {
                // A throwable with no localized message is reported as an empty string.
                onError(t.localizedMessage ?: "")
            }

            override fun onResponse(call: Call<OrderConfirmation>, response: Response<OrderConfirmation>) {
                if (response.isSuccessful) {
                    // A successful response with a null body invokes neither callback.
                    response.body()?.let { confirmation ->
                        ShoppingCartService.load(onComplete = {
                            onComplete(confirmation)
                        }, onError = {
                            // A failed cart reload still completes the order.
                            onComplete(confirmation)
                        })
                    }
                } else {
                    // use closes the error body after reading it. A null error body invokes
                    // neither callback.
                    response.errorBody()?.use {
                        it.string().let { error ->
                            onError(error)
                        }
                    }
                }
            }
        })
    }

    fun orders(
        onComplete: (List<Order>) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        RequestBuilders.Get.nremtApi.getOrders().enqueue(object: Callback<ArrayList<Order>> {
            override fun onFailure(call: Call<ArrayList<Order>>, t: Throwable) {
                onError(t.localizedMessage ?: "")
            }

            override fun onResponse(call: Call<ArrayList<Order>>, response: Response<ArrayList<Order>>) {
                if (response.isSuccessful) {
                    // Orders are sorted newest first by dateObject. A null body invokes neither
                    // callback.
                    response.body()?.let { orders ->
                        onComplete(orders.sortedByDescending { it.dateObject() })
                    }
                } else {
                    response.errorBody()?.use {
                        it.string().let { error ->
                            onError(error)
                        }
                    }
                }
            }
        })
    }
}
