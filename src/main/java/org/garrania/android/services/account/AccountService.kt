/*
 * Keeps the signed-in user's account data and credentials in step with the server through Retrofit
 * calls. Each method queues a request and reports back through success and error callbacks after
 * the call finishes. account() fetches the account once and caches it in this singleton until
 * logout() clears it. changeUsername and updatePassword change the in-memory UserSession and the
 * stored credentials only after the server accepts the change. addRole then logs out and logs in
 * again with the credentials held in the session.
 */
package org.garrania.android.services.account

import android.util.Log

import okhttp3.ResponseBody

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.account.Account
import org.garrania.android.models.account.AccountResponse
import org.garrania.android.models.account.AddRoleRequest
import org.garrania.android.models.profile.provider.account.PasswordModel
import org.garrania.android.models.profile.provider.account.UsernameModel
import org.garrania.android.services.ExceptionService
import org.garrania.android.utility.SharedPrefsHelper
import org.garrania.android.utility.keystore.Encryptor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * This service handles the [Account] of the user
 */
object AccountService {

    /**
     * Cached account shared by every caller of account(); it is null until the first successful
     * fetch and again after logout(), so the account is fetched at most once between those points.
     */
    private var _account: Account? = null

    /**
     * Get the user's account
     *
     * @param userId The user's Id
     * @param onComplete Callback when the retrieval of the [Account] has completed
     * @param onError Callback for when a retrieval error occurs
     */
    fun account(
        userId: Int,
        onComplete: (Account) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {

        // Copied into a local so the null check and the callback see the same value, letting the
        // smart cast produce a non-null Account.
        val account = this._account

        if (account != null) {

            // On a cache hit, onComplete runs on the caller's thread before account() returns,
            // while the network path calls back later from Retrofit.
            onComplete(account)
        }
        else {

            // userId is used only as the request's accountId and is not part of the cache, so once
            // an account is cached, a call with a different userId still receives the cached
            // account.
            RequestBuilders.Get.mobile
                .account(
                    accountId = userId
                )
                .enqueue(
                    object: Callback<AccountResponse> {

                        override fun onFailure(call: Call<AccountResponse>, t: Throwable) {

                            // This path handles network or conversion failures; localizedMessage
                            // can be null, in which case an empty string is logged and passed on
                            // instead.
                            Log.e("CALL ${call}", t.localizedMessage ?: "")
                            onError(t.localizedMessage ?: "")
                        }

                        override fun onResponse(call: Call<AccountResponse>, response: Response<AccountResponse>) {

                            // isSuccessful means an HTTP 2xx status; any other status goes to the
                            // error branch.
                            if (response.isSuccessful) {

                                // The converted account is stored before onComplete runs, so any
                                // call made from inside the callback already hits the cache.
                                this@AccountService._account = response.body()!!.convert()

                                onComplete(this@AccountService._account!!)
                            }
                            else {

                                // use closes the error body after its text is read; when
                                // errorBody() is null, neither onComplete nor onError is called.
                                response
                                    .errorBody()
                                    ?.use {

                                        onError(
                                            it
                                                .string()
                                        )
                                    }
                            }
                        }
                    }
                )
        }
    }

    /**
     * Change the Username of the User
     *
     * @param updateUsernameRequest [UsernameModel] the model to update the username of the user
     * @param onSuccess Callback for when the update to the username is successful
     * @param onError Callback for when an error occurs
     */
    fun changeUsername(
        updateUsernameRequest: UsernameModel,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {

        // The username model is serialized into the PATCH body, and local state changes only in
        // onResponse after a 2xx status.
        RequestBuilders.SecurityApi.PATCH
            .updateUsername(
                body = RequestBuilders.requestBody(updateUsernameRequest)
            )
            .enqueue(
                object: Callback<Unit> {

                    override fun onFailure(call: Call<Unit>, t: Throwable) {

                        Log.e("CALL ${call}", t.localizedMessage ?: "")
                        onError(t.localizedMessage ?: "")
                    }

                    override fun onResponse(call: Call<Unit>, response: Response<Unit>) {

                        if (response.isSuccessful) {

                            // The new username goes into the in-memory session so that later work,
                            // such as the re-login in addRole, uses it.
                            UserSession.security.let { security -> security.username = updateUsernameRequest.updatedUsername }

                            // update shared prefs username
                            if (SharedPrefsHelper.saveUsername()) {

                                // The stored username is overwritten only when saving it was
                                // already enabled, and the save flag is written as true again.
                                SharedPrefsHelper.storeUsername(updateUsernameRequest.updatedUsername)
                                SharedPrefsHelper.saveUsername(save = true)
                            }

                            // onSuccess runs only after both the session and the stored username
                            // are updated.
                            onSuccess()
                        }
                        else {

                            // Unlike account(), the raw error text is passed through
                            // ExceptionService.handleApiError together with the call, and that
                            // result is what onError receives.
                            response
                                .errorBody()
                                ?.let {

                                    onError(
                                        ExceptionService
                                            .handleApiError(call, it.string())
                                    )
                                }
                        }
                    }
                }
            )
    }

    /**
     * Change the password of the User
     *
     * @param passwordRequest [PasswordModel] of the user account
     * @param onSuccess Callback for when the update to the password is successful
     * @param onError Callback for when an error occurs
     */
    fun updatePassword(
        passwordRequest: PasswordModel,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {

        // Follows the same flow as changeUsername, using the password model as the PATCH body.
        RequestBuilders.SecurityApi.PATCH
            .updatePassword(
                body = RequestBuilders.requestBody(passwordRequest)
            )
            .enqueue(
                object: Callback<Unit> {

                    override fun onFailure(call: Call<Unit>, t: Throwable) {

                        Log.e("CALL ${call}", t.localizedMessage ?: "")
                        onError(t.localizedMessage ?: "")
                    }

                    override fun onResponse(call: Call<Unit>, response: Response<Unit>) {

                        if (response.isSuccessful) {

                            // The session password is updated so that a later addRole re-login
                            // sends the new password.
                            UserSession.security.let { security -> security.password = passwordRequest.newPassword }

                            // update stored password
                            if (SharedPrefsHelper.saveUsername()) {

                                // The encrypted copy is replaced only when the username-saving
                                // flag is on, the same flag that governs the stored username;
                                // newPassword is converted to text with toString().
                                Encryptor.encryptAndStorePassword(passwordRequest.newPassword.toString())
                            }

                            onSuccess()
                        }
                        else {

                            // As in changeUsername, no callback runs when the error body is null.
                            response
                                .errorBody()
                                ?.let {
                                    onError(
                                        ExceptionService
                                            .handleApiError(call, it.string())
                                    )
                                }
                        }
                    }
                }
            )
    }

    /**
     * Add a Role to the user account
     *
     * @param role [Rights] of the User's access permission
     * @param onComplete Callback for when a role has been added to the User's account
     * @param onError Callback for when an error occurs
     */
    fun addRole(
        role: Rights,
        onComplete: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {

        // The single role is sent as a one-element list holding the id of the permission that the
        // role maps to.
        RequestBuilders.Post
            .mobile
            .addRole(
                body = RequestBuilders.requestBody(
                    AddRoleRequest(
                        rolesToAdd = listOf(role.toPermission().id)
                    )
                )
            )
            .enqueue(object: Callback<ResponseBody> {

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                    // Transport failures produce a fixed message; the Throwable is neither logged
                    // nor passed on.
                    onError("Could not add role to account")
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                    if (response.isSuccessful) {

                        // Credentials are read before UserSession.logout() runs, so the login
                        // below uses the values held before logout.
                        val username = UserSession.security.username
                        val password = UserSession.security.password

                        UserSession.logout()

                        // onComplete and onError are handed straight to the login, so the caller
                        // hears of success only after the new session is established.
                        LoginService.login(
                            username = username,
                            password = password,
                            onComplete = onComplete,
                            onError = onError
                        )
                    }
                    else {

                        response
                            .errorBody()
                            ?.use {

                                // The message is built from the role's description; use closes the
                                // error body without reading its content.
                                onError("Failed to add the ${role.description} to your account")
                            }
                    }
                }
            })
    }

    /**
     * Clears only the cached account, so the next account() call fetches from the server again;
     * UserSession is left unchanged.
     */
    fun logout() {

        this._account = null
    }
}
