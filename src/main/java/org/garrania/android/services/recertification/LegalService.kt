/*
 * Sends the recertification legal requests through Retrofit and reports each outcome only through
 * the caller's onComplete or onError lambdas, never by return value. Two methods fetch data: the
 * passed-history post delivers the body's value, and the questionnaire post delivers the Legal
 * model. submitCriminalHistory picks a path from the answers. A none-of-the-above answer posts a
 * stripped no-conviction body first, then chains the recertification patch with replace true; any
 * other answer sends only the patch, with replace false.
 */
package org.garrania.android.services.recertification

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.provider.application.legal.Legal
import org.garrania.android.models.requestmodels.ConvictionRequestModel
import org.garrania.android.models.requestmodels.CriminalRequestModel
import org.garrania.android.models.responsemodels.CriminalHistoryResponse
import org.garrania.android.models.responsemodels.NoConvictionResponse
import org.garrania.android.services.processorutils.CallAggregator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object LegalService {
    const val LOGTAG = "LegalManager"

    fun getPassedCriminalHistory(onComplete: (CriminalRequestModel) -> Unit = {},
                                 onError: (String) -> Unit = {},
                                 hasCompletedLegalStatus: Boolean) {
        RequestBuilders.Post.mobile.getCriminalHistoryPassed(body = RequestBuilders.requestBody(CriminalRequestModel(hasCompletedLegalStatus)))
                .enqueue(object : Callback<CriminalHistoryResponse> {
                    // A throwable with no localized message is reported as an empty string.
                    override fun onFailure(call: Call<CriminalHistoryResponse>, t: Throwable)  = onError(t.localizedMessage ?: "")

                    // On success with a null body, or on failure with no error body, neither
                    // callback runs. use closes the error body after its text is read.
                    override fun onResponse(call: Call<CriminalHistoryResponse>,
                                            response: Response<CriminalHistoryResponse>) =
                            if (response.isSuccessful) response.body()?.let{onComplete(it.value)} ?: Unit
                            else response.errorBody()?.use { onError(it.string()) } ?: Unit
                })
    }

    fun getCriminalQuestionnaire(onComplete: (Legal) -> Unit = {},
                                 onError: (String) -> Unit = {}) {
        // The questionnaire request always carries false, whatever the applicant's actual status
        // is.
        val model = CriminalRequestModel(false)

        RequestBuilders.Post.mobile.getCriminalSurvey(body = RequestBuilders.requestBody(model)).enqueue(object : Callback<Legal> {
            override fun onFailure(call: Call<Legal>, t: Throwable) = onError(t.localizedMessage ?: "")

            override fun onResponse(call: Call<Legal>, response: Response<Legal>) {
                val body = response.body()
                // Retrofit gives no error body on a successful response, so a successful response
                // with a null body ends silently.
                if (response.isSuccessful && body != null) onComplete(body)
                else response.errorBody()?.use { onError(it.string()) }
            }
        })
    }

    private fun submitNoConviction(
            legal: Legal,
            appID: Int,
            onComplete: () -> Unit = {},
            onError: (String) -> Unit = {}) {
        // apply changes the caller's Legal in place, so its attestation lists stay empty after
        // this call, even if the request fails.
        val requestBody = RequestBuilders.requestBody(legal.apply {
            attestationStatements.clear()
            attestationStatementIds.clear()
        })

        RequestBuilders.Post.mobile.submitNoConviction(body = requestBody).enqueue(object : Callback<NoConvictionResponse> {
            override fun onResponse(call: Call<NoConvictionResponse>, response: Response<NoConvictionResponse>)
                = if (response.isSuccessful) {
                // A reported success is followed by the recertification patch with replace set, so
                // both calls must succeed before onComplete runs. An unsuccessful flag is reported
                // through onError, with the server's message, at once without the patch.
                response.body()?.let { if (it.success) submitCriminal(onComplete, onError, appID, true) else onError(it.errmsg) } ?: Unit
            }
                    else response.errorBody()?.use { onError(it.string()) } ?: Unit
            override fun onFailure(call: Call<NoConvictionResponse>, t: Throwable) = onError(t.localizedMessage ?: "")
        })
    }

    fun submitCriminalHistory(
            legal: Legal,
            appID: Int,
            onComplete: () -> Unit = {},
            onError: (String) -> Unit = {}) {

        // Only the no-conviction path clears the attestations and sets replace to true.
        if (legal.noneOfTheAbove()) submitNoConviction(legal, appID, onComplete, onError)
        else submitCriminal(onComplete, onError, appID)
    }

    /**
     * replace defaults to false, and only submitNoConviction passes true.
     */
    internal fun submitCriminal(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}, appID: Int, replace: Boolean = false) {
        // The patch body is a one-element array that holds nothing but the replace flag.
        val elementsBuilder = arrayOf(ConvictionRequestModel(value = replace))

        val call = RequestBuilders.Patch.recertification.updateRecertItem(
                id = appID.toString(), body = RequestBuilders.requestBody(elementsBuilder))
        // The success string from CallAggregator is discarded, because onComplete takes no
        // arguments.
        CallAggregator.getResponseBody(call, { _: String -> onComplete() }, onError)
    }
}
