/*
 * Fetches the MODS class list and the MODS log list asynchronously through the shared request
 * builders and reports each outcome through callbacks the caller supplies. Both methods follow the
 * same path. The request is enqueued, a successful response with a body goes to onComplete, and an
 * error body's text goes to onError. A transport failure is logged under LOGTAG before its message
 * goes to onError. Nothing is kept between calls, and the default no-op callbacks let a caller
 * ignore either outcome.
 */
package org.garrania.android.services.recertification

import android.util.Log
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.responsemodels.ModsClassListResponse
import org.garrania.android.models.responsemodels.ModsLogListResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/***
 * Service to handle MODS Classes and Log Form
 */
object ModsService{
    /**
     * Tag for the log lines written when either request fails in transport.
     */
    const val LOGTAG = "ModsManager"

    /**
     * Returns at once after enqueuing; exactly one of the callbacks runs later, when Retrofit
     * delivers the result, except in the empty-body case noted below.
     */
    fun getModsClassList(
        onComplete: (ModsClassListResponse) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        RequestBuilders
            .Get
            .mobile
            .getModsClassList()
            .enqueue(object : Callback<ModsClassListResponse> {
                override fun onResponse(
                    call: Call<ModsClassListResponse>,
                    response: Response<ModsClassListResponse>
                ) {
                    if (response.isSuccessful) {
                        // Retrofit gives a successful response no error body, so a successful
                        // response with a null body reaches neither callback.
                        response.body()?.run {
                            onComplete(this)
                        }
                    }

                    // The error body is closed once its text has been handed on
                    response.errorBody()?.use {
                        onError(it.string())
                    }
                }

                // Transport failures are logged and handed on to onError.
                override fun onFailure(call: Call<ModsClassListResponse>, t: Throwable) {
                    // localizedMessage may be null, so the exception's toString, which at least
                    // names its class, is used instead.
                    val message = t.localizedMessage ?: t.toString()
                    Log.i(LOGTAG, message)
                    onError(message)
                }
            })
    }

    /**
     * Same flow as getModsClassList, applied to the log list endpoint and its response type.
     */
    fun getModsLogList(
        onComplete: (ModsLogListResponse) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        RequestBuilders
            .Get
            .mobile
            .getModsLogList()
            .enqueue(object : Callback<ModsLogListResponse> {
                override fun onResponse(
                    call: Call<ModsLogListResponse>,
                    response: Response<ModsLogListResponse>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.run {
                            onComplete(this)
                        }
                    }

                    // The error body is closed once its text has been handed on
                    response.errorBody()?.use {
                        onError(it.string())
                    }
                }

                // Logged and handed on to onError when the request never completes.
                override fun onFailure(call: Call<ModsLogListResponse>, t: Throwable) {
                    val message = t.localizedMessage ?: t.toString()
                    Log.i(LOGTAG, message)
                    onError(message)
                }
            })
    }
}
