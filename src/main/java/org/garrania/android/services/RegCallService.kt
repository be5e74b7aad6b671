package org.garrania.android.services

import org.json.JSONObject
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.api.rest.retrofit.requests.PostRequests
import org.garrania.android.models.publicmodels.credentials.Credentials
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object RegCallService {
    /**
     * Search for Certifications
     *
     * @param identifier the identifier to query for.
     * @param includeLapsedInactive whether to include inactive, lapsed, and expired credentials.
     * @param onComplete a call back that will contain the search results
     * @param onError a call back containing error information if any errors occur in the call
     */
    fun search(
        identifier: String,
        includeLapsedInactive: Boolean,
        onComplete: (ArrayList<Credentials>) -> Unit = { _: ArrayList<Credentials> -> },
        onError: (String) -> Unit = {}
    ) {
        val mobile: PostRequests = RequestBuilders
            .Post
            .mobile
        // The call is enqueued, so search returns at once and the callbacks run later.
        mobile
            .lookUpCertification(
                body = RequestBuilders.requestBody(
                    JSONObject().put("Identifier", identifier)
                        .put("IncludeLapsedInactive", includeLapsedInactive)
                )
            ).enqueue(
                object : Callback<ArrayList<Credentials>> {
                    override fun onFailure(
                        call: Call<ArrayList<Credentials>>,
                        t: Throwable
                    ) {
                        // localizedMessage can be null, so onError then receives an empty string
                        // rather than null.
                        onError(t.localizedMessage ?: "")
                    }

                    override fun onResponse(
                        call: Call<ArrayList<Credentials>>,
                        response: Response<ArrayList<Credentials>>
                    ) {
                        if (response.isSuccessful) {
                            // A successful response with a null body calls neither callback, so
                            // the caller hears nothing back.
                            response.body()?.let { onComplete(it) }
                            return
                        }
                        // If the error body is null, onError is never called. use closes the body
                        // after it is read as text.
                        response.errorBody()?.use {
                            onError(it.string())
                        }
                    }
                }
            )
    }
}
