/*
 * Keeps an in-memory copy of the user's profile and loads it from the profile API through
 * Retrofit's asynchronous enqueue, with results reported through callbacks. profile serves the
 * cached copy unless asked to refresh. update always fetches, then also stores the result in
 * UserSession.profile. call runs a request with no response body via ApiCallerService and, when
 * refresh is true, chains into update before reporting success. logout clears the cache, so the
 * next profile call goes to the network.
 */
package org.garrania.android.services.profile.provider

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.UserSession
import org.garrania.android.models.profile.provider.ProfileModel
import org.garrania.android.models.profile.provider.ProfileResponseModel
import org.garrania.android.services.ExceptionService
import org.garrania.android.services.api.ApiCallerService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ProfileService {

    /**
     * Null until a fetch succeeds, and null again after logout; both profile and update overwrite
     * it.
     */
    private var _profile: ProfileModel? = null

    fun profile(
        refresh: Boolean = false,
        onSuccess: (profile: ProfileModel) -> Unit = {},
        onError: (exception: String) -> Unit = {}
    ) {
        // A cached value with refresh false completes synchronously, with no request; otherwise
        // execution falls through to the network fetch.
        _profile?.let {
            if (!refresh) {
                onSuccess(it)
                return
            }
        }
        RequestBuilders.ProfileApi.GET.profile().enqueue(object : Callback<ProfileResponseModel>{
            override fun onFailure(call: Call<ProfileResponseModel>, t: Throwable) {
                // Network or transport failures always produce this fixed message; the Throwable
                // is not passed on.
                onError("Failed to load profile")
            }
            override fun onResponse(
                call: Call<ProfileResponseModel>,
                response: Response<ProfileResponseModel>
            ) {
                if (response.isSuccessful) {
                    // A successful response is expected to carry a body; the converted model
                    // replaces the cache before onSuccess receives it.
                    _profile = response.body()!!.convert()
                    onSuccess(_profile!!)
                } else {
                    // When the error body is null, neither onSuccess nor onError is invoked.
                    response.errorBody()?.let { onError(ExceptionService.handleApiError(call, it.string())) }
                }
            }
        })
    }

    fun update(
        onSuccess: () -> Unit = {},
        onError: (exception: String) -> Unit = {}
    ) {
        RequestBuilders.ProfileApi.GET.profile().enqueue(object : Callback<ProfileResponseModel>{
            override fun onFailure(call: Call<ProfileResponseModel>, t: Throwable) {
                onError("Failed to load profile")
            }
            override fun onResponse(
                call: Call<ProfileResponseModel>,
                response: Response<ProfileResponseModel>
            ) {
                if (response.isSuccessful) {
                    _profile = response.body()!!.convert()
                    // Unlike profile, this also publishes the fresh model to UserSession, and
                    // onSuccess receives no argument.
                    UserSession.profile = _profile!!
                    onSuccess()
                } else {
                    response.errorBody()?.let { onError(ExceptionService.handleApiError(call, it.string())) }
                }
            }
        })
    }

    /**
     * refresh defaults to true, so callers that omit it get a profile reload before success is
     * reported.
     */
    fun call(
        request: Call<Unit>,
        refresh: Boolean = true,
        onSuccess: () -> Unit = {},
        onError: (exception: String) -> Unit = {}
    ) {
        ApiCallerService.noResponse(
            request = request,
            onSuccess = {
                if (refresh) {
                    // The caller's onSuccess runs only after the re-fetch succeeds; if the
                    // re-fetch fails, onError fires even though the original request succeeded.
                    update(onSuccess, onError)
                } else if (!refresh) {
                    onSuccess()
                }
            },
            onError = onError
        )
    }

    /**
     * Only the cache is cleared; UserSession.profile is left as it was.
     */
    fun logout() {
        _profile = null
    }
}
