package org.garrania.android.services.account

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.UserSession
import org.garrania.android.models.account.creation.CreateLoginRequestModel
import org.garrania.android.models.account.creation.CreateLoginResponseModel
import org.garrania.android.models.responsemodels.TokenResponse
import org.garrania.android.services.api.ApiCallerService

/**
 * A lambda to build the request model to create new login credentials
 *
 * @property username The username of the login being created.
 * @property password The password of the login being created.
 * @property onSuccess Callback for additional code to be executed on a successful response.
 * @property onError Callback for additional code to be executed on an error response.
 */
class CreateLoginAfterToken(
    private val username: String,
    private val password: String,
    private val onSuccess: () -> Unit,
    private val onError: (String) -> Unit,
): (TokenResponse) -> Unit {
    /**
     * The access token must be in the session before the create-login call below is built.
     */
    override fun invoke(response: TokenResponse) {
        // Store the token for the following security API requests.
        UserSession.security.securityApiServiceToken = response.accessToken

        // Username and password go into the request exactly as given, with no checks here.
        val model = CreateLoginRequestModel(
            username = username,
            password = password
        )

        val call = RequestBuilders.SecurityApi.POST.createLogin(
            body = RequestBuilders.requestBody(model)
        )

        // On error nothing is saved to the session. On success, the caller's onSuccess runs only
        // after the follow-up login, which receives the same onError.
        ApiCallerService.response(
            request = call,
            onSuccess = { createSuccess: CreateLoginResponseModel ->
                val successModel = createSuccess.convert()

                UserSession.security.username = username
                UserSession.security.password = password

                UserSession.identifiers.userId = successModel.userId
                UserSession.security.loginId = successModel.loginId

                CreateAccountService.loginAfterCreate(
                    username = username,
                    password = password,
                    onSuccess = onSuccess,
                    onError = onError
                )
            },
            onError = { createError: String -> onError(createError) }
        )
    }
}
