/*
 * Turns an API error body into a message for display, reporting the parsed problem details to
 * FirebaseService along the way.
 */
package org.garrania.android.services

import com.google.gson.Gson

import org.garrania.android.models.api.ErrorResultViewModel
import org.garrania.android.models.api.ProblemDetailModelResponse
import org.garrania.android.services.logging.FirebaseService

import retrofit2.Call

object ExceptionService {


    fun <T> handleApiError(call: Call<T>, response: String): String {
        val gson = Gson()
        return try {
            val modelResponse = gson.fromJson(response, ProblemDetailModelResponse::class.java)
            val error = modelResponse?.convert()
            FirebaseService.apiError(call, error)
            // A parsed body without detail falls back to the error-result format, then the raw text.
            error?.detail ?: gson.fromJson(response, ErrorResultViewModel::class.java)?.message ?: response
        } catch (e: Exception) {
            // When the problem-detail parse throws, nothing is reported. The body is then tried as
            // an error result, and the raw text is returned if that also fails.
            try {
                val errorResult = gson.fromJson(response, ErrorResultViewModel::class.java)
                errorResult?.message ?: response
            } catch (e: Exception) {
                response
            }
        }
    }
}
