/*
 * Fetches the app configuration, then starts eight loaders and signals once all of them have
 * called back. It also fetches a second service token and single policy documents. getServiceToken
 * stores the configuration in UserSession, and its token as the public key, before any loader
 * starts. The shared counter _loadTasks is reset to 8 there and is decremented only through the
 * synchronized loadComplete. Every request goes through Retrofit's enqueue, so results arrive
 * through callbacks rather than return values.
 */
package org.garrania.android.services

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.garrania.android.api.ConnectionStrings
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.directories.educationapi.CourseDirectory
import org.garrania.android.directories.educationapi.EducationDirectory
import org.garrania.android.directories.profileapi.ProfileDirectory
import org.garrania.android.enumerations.public_.PolicyType
import org.garrania.android.models.UserSession
import org.garrania.android.models.policies.PolicyModel
import org.garrania.android.models.policies.PolicyResponseModel
import org.garrania.android.models.public_.AppConfigResponseModel
import org.garrania.android.models.responsemodels.TokenResponse
import org.garrania.android.models.responsemodels.WebsiteResponseModel
import org.garrania.android.resources.ReferenceDataResource
import org.garrania.android.resources.VerbiageResource
import org.garrania.android.services.account.CreateAccountService
import org.garrania.android.services.profile.provider.MailingAddressService
import org.garrania.android.utility.UtilFunctions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object DataService {
    /**
     * IO-dispatched scope with its own Job; the loaders launched in it keep running after the call
     * to getServiceToken that started them returns.
     */
    private val _loadScope = CoroutineScope(Job() + Dispatchers.IO)
    /**
     * Count of pending loader callbacks; getServiceToken overwrites it with 8 before launching the
     * loaders, so this initial value is replaced before any of them runs.
     */
    private var _loadTasks: Int = 7//update if add more tasks


    fun getServiceToken(onComplete: () -> Unit = {}, onFailure: () -> Unit = {}) {
        val obj = JSONObject().put("publicKey", ConnectionStrings.appKey())
        val _client = RequestBuilders.MobileApi.POST
        _client.appConfig(appKey = ConnectionStrings.appKey())
            .enqueue(object : Callback<AppConfigResponseModel> {
                override fun onFailure(call: Call<AppConfigResponseModel>, t: Throwable) {
                    onFailure()
                }

                override fun onResponse(
                    call: Call<AppConfigResponseModel>,
                    response: Response<AppConfigResponseModel>
                ) {
                    // A non-2xx reply shows a toast and then takes the same onFailure path as a
                    // network error, so callers get one failure signal for both cases.
                    if (!response.isSuccessful) {
                        UtilFunctions.toast("Error with key")
                        onFailure()
                    } else {
                        UserSession.configuration =
                            response.body()!!.convert()

                        // Runs before the loaders are launched, so the public key is already
                        // updated when any of them starts.
                        ConnectionStrings.updatePublicKey(UserSession.configuration.token)
                        // Must equal the number of loaders launched below. Each loader's callback
                        // decrements it once, and onComplete fires when it reaches zero. A loader whose
                        // lists are already filled answers at once on its IO thread, the others on the
                        // main thread: loadComplete counts under a lock, so no decrement is lost.
                        _loadTasks = 8
                        _loadScope.launch {
                            // awaitAll only waits for each load call to return; completion is
                            // reported through loadComplete, not through this await.
                            listOf(
                                async { CreateAccountService.initialize { loadComplete(onComplete) } },
                                async { ReferenceDataResource.load { loadComplete(onComplete) } },
                                async { CourseDirectory.load { loadComplete(onComplete) } },
                                async { EducationDirectory.load { loadComplete(onComplete) } },
                                async { VerbiageResource.load { loadComplete(onComplete) } },
                                async { ProfileDirectory.load{ loadComplete(onComplete) }},
                                async { RequirementsService.load{ loadComplete(onComplete) }},
                                async { MailingAddressService.load{ loadComplete(onComplete) }}
                            ).awaitAll()
                        }
                    }
                }
            })
    }

    /**
     * Counts one finished loader, under the lock. Only the call that brings the counter to zero or
     * below runs onComplete.
     */
    @Synchronized
    private fun loadComplete(onComplete: () -> Unit = {}) {
        // Example: after the eighth decrement the counter is 0 and onComplete runs; a ninth call
        // would give -1 and run it again, since the test is <= 0.
        _loadTasks--
        if (_loadTasks <= 0) {
            onComplete()
        }
    }

    fun getKenticoToken(onComplete: () -> Unit = {}, onFailure: () -> Unit = {}) {
        val _client = RequestBuilders.Post.identity
        // Arguments are passed by position to getServiceToken; the third is the OAuth
        // client_credentials grant type.
        _client.getServiceToken(
            "Kentico.Client",
            ConnectionStrings.kenticoSecret(),
            "client_credentials",
            "NREMT.Kentico.API"
        ).enqueue(object : Callback<TokenResponse> {
            override fun onFailure(call: Call<TokenResponse>, t: Throwable) {
                onFailure()
            }

            override fun onResponse(
                call: Call<TokenResponse>,
                response: Response<TokenResponse>
            ) {
                if (!response.isSuccessful) {
                    UtilFunctions.toast("Error with kentico key")
                    onFailure()
                } else {
                    // The access token is stored before onComplete runs, so the callback can rely
                    // on updateKenticoKey having been called.
                    ConnectionStrings.updateKenticoKey(response.body()!!.accessToken)
                    onComplete()
                }
            }
        }

        )
    }

    fun getPolicy(
        policyType: PolicyType,
        onComplete: (model: PolicyModel) -> Unit = {},
        onError: (e: String) -> Unit = {}
    ) {
        val _client = RequestBuilders.Get.website
        _client.getPolicy(policyType.url).enqueue(object :
            Callback<WebsiteResponseModel<PolicyResponseModel>> {
            override fun onFailure(
                call: Call<WebsiteResponseModel<PolicyResponseModel>>,
                t: Throwable
            ) {
                // A null localized message becomes an empty string, so onError always receives a
                // non-null String.
                onError(
                    (t.localizedMessage ?: "")
                )
            }

            override fun onResponse(
                call: Call<WebsiteResponseModel<PolicyResponseModel>>,
                response: Response<WebsiteResponseModel<PolicyResponseModel>>
            ) {
                if (response.isSuccessful) {
                    // A successful reply with no body calls neither onComplete nor onError.
                    response.body()?.let { it ->
                        onComplete(
                            it.data.convert()
                        )
                    }
                } else {
                    // use closes the error body after reading it; if errorBody() is null, no
                    // callback runs.
                    response.errorBody()?.use {onError(it.string())}

                }
            }

        })
    }

}
