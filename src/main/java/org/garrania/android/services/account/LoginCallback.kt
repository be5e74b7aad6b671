package org.garrania.android.services.account

import org.garrania.android.models.UserSession
import org.garrania.android.models.account.LoginResponse
import org.garrania.android.services.ExceptionService
import org.garrania.android.utility.SharedPrefsHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for making login requests to the API. Saves the user session credentials that are returned if
 * the response body is not null and then loads the account. A successful response with an empty body
 * is reported as an invalid username/password combination.
 */
class LoginCallback(
    private val onError: (errorMessage: String) -> Unit,
    private val username: String,
    private val password: String,
    private val onComplete: () -> Unit
) : Callback<LoginResponse> {
    /**
     * No response arrived, so a fixed message is reported and the throwable is not passed on.
     */
    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
        this.onError("Failure Establishing Connection")
    }

    @SuppressWarnings("MaxLineLength")
    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
        if (response.isSuccessful) {
            val loginResponse: LoginResponse? = response.body()
            if (loginResponse != null) {
                // The session is stored first because updateCurrentUser and loadAccount run after
                // it.
                UserSession.login(loginResponse, username, password)
                SharedPrefsHelper.updateCurrentUser()
                LoginService.loadAccount(onComplete = onComplete, onError = onError)
            } else {
                onError.invoke("Invalid username/password combination")
            }
        } else {
            // If the error body is null, onError is not called and neither callback fires.
            response.errorBody()?.let {
                onError(ExceptionService.handleApiError(call, it.string()))
            }
        }
    }
}
