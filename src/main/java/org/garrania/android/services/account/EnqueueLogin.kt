/*
 * Sends the login call asynchronously through Retrofit and hands its result to a LoginCallback
 * built from the given credentials and handlers.
 */
package org.garrania.android.services.account

import org.garrania.android.models.account.LoginResponse

import retrofit2.Call

/**
 * Enqueues the login request, handling the result with a [LoginCallback]
 */
internal fun enqueueLogin(
    call: Call<LoginResponse>,
    onError: (String) -> Unit,
    username: String,
    password: String,
    onComplete: () -> Unit
) {
    // The credentials travel with the callback because a non-empty successful response passes them
    // to UserSession.login before the account loads.
    call.enqueue(
        LoginCallback(
            onError = onError,
            username = username,
            password = password,
            onComplete = onComplete
        )
    )
}
