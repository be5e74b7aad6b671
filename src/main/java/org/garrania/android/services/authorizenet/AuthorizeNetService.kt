/*
 * Fetches a hosted profile page token through an asynchronous Retrofit POST, then turns that token
 * into a form body. The caller first calls getHostedProfilePage and then passes the token that
 * onSuccess receives to createHostedFormUrlRequest, which builds the URL-encoded bytes.
 */
package org.garrania.android.services.authorizenet

import java.net.URLEncoder

import org.garrania.android.api.ConnectionStrings
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.authorizenet.common.HostedProfileSetting
import org.garrania.android.models.authorizenet.requests.GetHostedProfilePageRequest
import org.garrania.android.models.authorizenet.responses.GetHostedProfilePageResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AuthorizeNetService {
    private val _baseAddress = ConnectionStrings.authorizeNet()

    fun getHostedProfilePage(onSuccess: (token: String) -> Unit = {}, onError: (error: String) -> Unit = {}) {
        val settings = ArrayList<HostedProfileSetting>()
        // Only one setting is sent, which turns the page border off. The value is the string
        // "false", not a boolean.
        settings.add(HostedProfileSetting("hostedProfilePageBorderVisible", "false"))

        val request = GetHostedProfilePageRequest(settings)
        RequestBuilders.Post.authNet.authNetToken(body = RequestBuilders.requestBody(request))
            .enqueue(object : Callback<GetHostedProfilePageResponse> {
                override fun onFailure(call: Call<GetHostedProfilePageResponse>, t: Throwable) {
                    onError(t.message ?: t.toString())
                }

                override fun onResponse(
                    call: Call<GetHostedProfilePageResponse>,
                    response: Response<GetHostedProfilePageResponse>
                ) {
                    if (!response.isSuccessful || response.body() == null) {
                        response.errorBody()?.use { error -> onError(error.string()) }
                        return
                    }

                    // A successful HTTP reply can still carry a blank token. In that case the
                    // first message in the body becomes the error text.
                    if (response.body()!!.token.isBlank()) {
                        onError(response.body()!!.messages.first().message)
                        return
                    }

                    onSuccess(response.body()!!.token)
                }
            })
    }

    /**
     * Produces a form-encoded body. For example, token "a b" gives "token=a+b", and adding
     * identifier "7" gives "token=a+b&paymentProfileId=7".
     */
    fun createHostedFormUrlRequest(token: String, paymentIdentifier: String? = null) : ByteArray {
        var content = "token=" + URLEncoder.encode(token, "UTF-8")

        // A null, empty or whitespace-only identifier is left out, so the body then holds only the
        // token.
        if (paymentIdentifier != null && paymentIdentifier.isNotBlank()) {
            content += "&paymentProfileId=" + URLEncoder.encode(paymentIdentifier, "UTF-8")
        }

        return content.toByteArray()
    }
}
