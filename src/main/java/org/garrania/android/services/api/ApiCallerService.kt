/*
 * Wraps Retrofit calls in asynchronous enqueue callbacks that report results to onSuccess and
 * onError lambdas, both of which default to doing nothing. noResponse and response log transport
 * failures and pass HTTP error bodies through ExceptionService.handleApiError. response also
 * unwraps ResultMessageModel bodies and treats a false success flag as an error carrying its
 * message. The deprecated variants skip logging and pass the raw error body text instead. Each
 * method only enqueues and returns, so results arrive later through the callbacks rather than as a
 * return value.
 */
package org.garrania.android.services.api

import android.util.Log
import org.garrania.android.models.responsemodels.ResultMessageModel
import org.garrania.android.services.ExceptionService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ApiCallerService {
    fun noResponse(
        request: Call<Unit>,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // Transport failures are logged and reported through onError, as are HTTP error responses
        // that carry a body.
        request.enqueue(object : Callback<Unit> {
            override fun onFailure(call: Call<Unit>, t: Throwable) {
                Log.e(
                    "CALL $call",
                    t.localizedMessage ?: ""
                )
                // The same message goes to onError as to the log, and it is empty when the
                // throwable has none.
                onError(t.localizedMessage ?: "")
            }

            override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
                if (response.isSuccessful) {
                    onSuccess()
                }else if (!response.isSuccessful) {
                    // The error body is read once as a string; if it is null, onError is not
                    // called.
                    response.errorBody()?.let { onError(ExceptionService.handleApiError(call, it.string())) }
                }
            }
        })
    }

    fun<T> response(
        request: Call<T>,
        onSuccess: (response: T) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        request.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                Log.e(
                    "CALL $call",
                    t.localizedMessage ?: ""
                )
                // Unlike noResponse, a throwable without a message yields "Call Failed" rather
                // than an empty string.
                onError(t.localizedMessage ?: "Call Failed")
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    val data = response.body()!!
                    // A ResultMessageModel can come back with HTTP success yet report failure in
                    // its own success flag, so that flag decides which lambda runs.
                    if (data is ResultMessageModel){
                        if (data.success){
                            onSuccess(data)
                        } else if (!data.success) {
                            onError(data.message)
                        }
                    } else if (data !is ResultMessageModel){
                        // Any other body type is passed to onSuccess unchanged.
                        onSuccess(response.body()!!)
                    }
                }else if (!response.isSuccessful) {
                    response.errorBody()?.let { onError(ExceptionService.handleApiError(call, it.string())) }
                }
            }
        })
    }

    fun deprecatedNoResponse(
        request: Call<Unit>,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        request.enqueue(object : Callback<Unit> {
            override fun onFailure(call: Call<Unit>, t: Throwable) {
                onError(t.localizedMessage ?: "")
            }

            override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
                if (response.isSuccessful) {
                    onSuccess()
                } else {
                    // use closes the error body after reading, and the raw text goes to onError
                    // without handleApiError.
                    response.errorBody()?.use { body ->
                        onError(body.string())
                    }
                }
            }
        })
    }

    fun <T> deprecatedResponse(
        request: Call<T>,
        onSuccess: (response: T) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        request.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                onError(t.localizedMessage ?: "")
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    onSuccess(response.body()!!)
                } else {
                    response.errorBody()?.use { body ->
                        onError(body.string())
                    }
                }
            }
        })
    }
}
