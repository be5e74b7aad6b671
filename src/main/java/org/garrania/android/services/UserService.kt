package org.garrania.android.services

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.ui.Print
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.provider.education.components.ComponentProgress
import org.garrania.android.models.provider.user.registrations.CredentialImage
import org.garrania.android.models.responsemodels.ApplicationResponse
import org.garrania.android.models.responsemodels.UserApplicationsResponse
import org.garrania.android.models.responsemodels.userresponsemodels.KenticoUserResponse
import org.garrania.android.services.processorutils.CallAggregator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.math.floor

object UserService {

    /**
     * Gets a user's profile information from Kentico
     *
     * @param onComplete A callback function that passes in the profile object and returns nothing
     * @param onError A callback function that passes in the error message
     *
     */
    fun getKenticoUser(
        onComplete: (KenticoUserResponse) -> Unit = {},
        onError: (String) -> Unit = {}
    ) = CallAggregator.getKenticoUser(
        RequestBuilders.Post.nremtApi.getKenticoUser(userId = RequestBuilders.requestBody(UserSession.identifiers.userId.toString())),
        onComplete = {
            onComplete(it)
        },
        onError
    )

    /**
     * Checks whether the latest recertification application is still submitted and stores the result
     *
     * @param onComplete Invoked once the pending state is stored
     * @param onError A callback function that passes in the error body
     *
     */
    suspend fun pendingRecertApplication(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) {
        // The enqueue call returns at once, so this function returns before the response arrives.
        // The callbacks run later.
        withContext(Dispatchers.IO) {
            RequestBuilders.Get.recertification.getLatestAppStatus().enqueue(object : Callback<ApplicationResponse> {
                // A failure is logged and passed to onError, and
                // hasPendingApplication keeps its previous value.
                override fun onFailure(call: Call<ApplicationResponse>, t: Throwable)
                    { Log.e("CALL $call", t.localizedMessage ?: ""); onError(t.localizedMessage ?: "") }

                override fun onResponse(call: Call<ApplicationResponse>, response: Response<ApplicationResponse>) {
                    if (response.isSuccessful) {
                        // Only the exact label "Application Submitted" counts as pending. Any
                        // other label, or a successful response with no body, stores false.
                        UserSession.certification.hasPendingApplication = response.body()?.applicationStatusLabel == "Application Submitted"
                        onComplete()
                    } else response.errorBody()?.use {
                        // Using use() closes the error body after it is read.
                        onError(it.string())
                    }
                }
            })
        }
    }

    /**
     * Loads whether the user is on a MODS hold and stores the result
     *
     * @param onComplete Invoked once the hold state is stored
     * @param onError A callback function that passes in the error message
     *
     */
    suspend fun modsLocked(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) = withContext(Dispatchers.IO) {
        // If the response lacks "isOnHold", the user is treated as on hold. A failed request
        // instead stores false before onError runs.
        CallAggregator.getResponseBody(
            call = RequestBuilders.Get.mobile.getModsLocked(),
            onComplete = { response ->
                UserSession.certification.isOnModsHold = JSONObject(response).optBoolean("isOnHold", true)
                onComplete()
            },
            onError = { error ->
                UserSession.certification.isOnModsHold = false
                onError(error)
            }
        )
    }

    /**
     * Gets percentage progress
     *
     * @param onComplete Invoked once the progress is stored
     */
    suspend fun recertProgress(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) = withContext(Dispatchers.IO) {
        // Progress is reset to -1 before the request is made, so it reads -1 until a response
        // arrives. On the non-MODS path it also stays -1 after an error or when
        // "progressPercentage" is missing.
        UserSession.certification.currentProgress = -1f
        if (UserSession.navigation.hasRight(Rights.MODS)) {
            RequestBuilders.Get.recertification.getModsProgress().enqueue(object : Callback<Float> {
                override fun onFailure(call: Call<Float>, t: Throwable) {
                    UserSession.certification.currentProgress = 0f
                    onError(t.localizedMessage ?: "")
                }

                override fun onResponse(call: Call<Float>, response: Response<Float>) {
                    if (response.isSuccessful) {
                        // A successful response with no body leaves progress at -1 and calls
                        // neither callback.
                        response.body()?.let { progress ->
                            UserSession.certification.currentProgress = progress
                            onComplete()
                        }
                    }
                    else response.errorBody()?.use {
                        // A failed MODS request stores 0, not -1.
                        UserSession.certification.currentProgress = 0f
                        onError(it.string())
                    }
                }
            })
        } else {
            CallAggregator.getResponseBody(
                call = RequestBuilders.Get.educationV2.getAssignmentProgress(),
                onComplete = { response ->
                    UserSession.certification.currentProgress = JSONObject(response).optDouble("progressPercentage", -1.0).toFloat()
                    onComplete()
                },
                onError = onError
            )
        }
    }

    /**
     * Gets hours progress in 'current/required' format
     *
     * @param onComplete Invoked once the progress is stored
     *
     */
    suspend fun recertHoursProgress(onComplete: () -> Unit = {}, onError: (String) -> Unit = {}) {
        // The value is cleared first. Users with the MODS right get no request, so they keep the
        // empty string; they complete at once, as the sign-in's details stage waits for it.
        UserSession.certification.currentHoursProgress = ""
        if (!UserSession.navigation.hasRight(Rights.MODS)) withContext(Dispatchers.IO) {
            RequestBuilders.Get.education.getAssignmentHoursProgress().enqueue(object : Callback<ArrayList<ComponentProgress>> {
                override fun onFailure(call: Call<ArrayList<ComponentProgress>>, t: Throwable)
                    = onError(t.localizedMessage ?: "")

                override fun onResponse(call: Call<ArrayList<ComponentProgress>>, response: Response<ArrayList<ComponentProgress>>) {
                    // A successful response with no body still calls onComplete, leaving the hours
                    // text empty.
                    if (response.isSuccessful) response.body()?.let {
                        var reqHours = 0.0
                        var assignedHours = 0.0

                        // An empty list gives "0/0 Credits Assigned".
                        it.forEach { each ->
                            assignedHours += each.sumAssignedHours
                            reqHours += each.componentRequiredHours
                        }

                        // whole numbers are shown without a decimal part, others as they are
                        val rHours = if (floor(reqHours) == reqHours) reqHours.toInt().toString() else reqHours.toString()
                        // For example, 7.5 assigned and 12.0 required hours give "7.5/12 Credits
                        // Assigned".
                        val aHours = if (floor(assignedHours) == assignedHours) assignedHours.toInt().toString() else assignedHours.toString()

                        UserSession.certification.currentHoursProgress = "$aHours/$rHours Credits Assigned"
                        onComplete()
                    } ?: onComplete()
                    else response.errorBody()?.use {
                        onError(it.string())
                    }
                }
            })
        } else onComplete()
    }

    fun print(printType: Print, onComplete: (String) -> Unit = {}, onError: (String) -> Unit = {}) = CallAggregator.getResponseBody(
        call = RequestBuilders.Get.mobile.print(printType = printType.url),
        onComplete = {
            val fileContents = JSONObject(it).optString("fileContents")
            onComplete(fileContents)
        },
        onError = onError
    )

    fun getApplications(onComplete: (UserApplicationsResponse) -> Unit, onError: (String) -> Unit) = RequestBuilders.Get.mobile.getApplications().enqueue(object : Callback<UserApplicationsResponse> {
        // The error body is discarded on failure, and every unsuccessful status reports the same
        // fixed message.
        override fun onFailure(call: Call<UserApplicationsResponse>, t: Throwable) = onError(t.localizedMessage ?: "")

        override fun onResponse(call: Call<UserApplicationsResponse>, response: Response<UserApplicationsResponse>) {
            if (response.isSuccessful) {
                // A 204 response has no body, so an empty response is passed on instead. Other
                // successful responses without a body call neither callback.
                if (response.code() == 204) onComplete(UserApplicationsResponse(listOf(), listOf(), listOf()))
                else response.body()?.let(onComplete)
            } else onError("Failed to get applications")
        }
    })

    fun credentialImages(onComplete: () -> Unit, onError: (String) -> Unit) = RequestBuilders.Get.mobile.credentialImages().enqueue(object : Callback<ArrayList<CredentialImage>> {
        override fun onFailure(call: Call<ArrayList<CredentialImage>>, t: Throwable) = onError(t.localizedMessage ?: "")

        override fun onResponse(call: Call<ArrayList<CredentialImage>>, response: Response<ArrayList<CredentialImage>>) {
            if (response.isSuccessful) {
                response.body()?.let {
                    // The stored list is replaced only when a body is present. A successful
                    // empty-body response calls neither callback.
                    UserSession.certification.credentialImages = it
                    onComplete()
                }
            }
            else response.errorBody()?.use {
                onError(it.string())
            }
        }
    })

}
