/*
 * Wraps Retrofit calls so that each endpoint's result reaches the caller through plain onComplete
 * and onError lambdas instead of a Callback object. Each function enqueues the given call and
 * returns at once, so the lambdas fire later from Retrofit's callback thread. A transport failure
 * becomes the throwable's localized message, or an empty string when that message is null. Each
 * function handles responses in its own way: some branch on isSuccessful, some test the body and
 * the error body one after the other, and the certification path makes a second request before
 * completing.
 */
package org.garrania.android.services.processorutils

import android.util.Log
import okhttp3.ResponseBody
import org.garrania.android.models.mdto.newgroup.RosterMember
import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.models.provider.education.TranscriptCourse
import org.garrania.android.models.provider.education.TranscriptCourseDetails
import org.garrania.android.models.responsemodels.CertificationResponseModel
import org.garrania.android.models.responsemodels.userresponsemodels.KenticoUserResponse
import org.garrania.android.services.recertification.RecertificationService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Stateless singleton, so calls from any screen share nothing and can overlap freely.
 */
object CallAggregator {

    /**
     * onError is reached only on transport failure. An HTTP error response still calls onComplete,
     * with a default-constructed CertificationResponseModel instead of the server's data.
     */
    fun getCertResponse(
        call: Call<CertificationResponseModel>,
        onComplete: (CertificationResponseModel) -> Unit,
        onError: (String) -> Unit
    ) {
       call.enqueue(object : Callback<CertificationResponseModel> {
                override fun onFailure(call: Call<CertificationResponseModel>, t: Throwable) {
                    onError(t.localizedMessage ?: "")
                }

                override fun onResponse(
                    call: Call<CertificationResponseModel>,
                    response: Response<CertificationResponseModel>
                ) {
                    // With a body, completion waits for getSkillVerification. Both its success and
                    // failure lambdas call onComplete(app), so a failed verification lookup still
                    // delivers the certification, just with no sign-off flags set. If both body
                    // and error body are null, neither lambda runs.
                    response.body()?.let { app ->
                        RecertificationService.getSkillVerification(
                            { verifications ->
                                verifications.forEach { verification ->
                                    if (verification.approved == true) {
                                        // Approved verifications with permission 24 or 26 mark the TO or MD sign-off
                                        when (verification.verifierPermission) {
                                            // approved must be exactly true, so a null approval
                                            // counts as not approved. For example, an approved
                                            // entry with permission 26 sets hasMdSignOff, while
                                            // one with permission 25 matches no branch and changes
                                            // nothing.
                                            24, 26 -> {
                                                if (verification.verifierPermission == 24)
                                                    app.hasToSignOff = true
                                                else app.hasMdSignOff = true
                                            }
                                        }
                                    }
                                }
                                // Runs once, after every verification is checked, including when
                                // the list is empty.
                                onComplete(app)
                            },
                            {
                                onComplete(app)
                            }
                        )
                    }

                    // The error body is only closed by use; its text is never read or passed on.
                    response.errorBody()?.use {
                        onComplete(CertificationResponseModel())
                    }
                }
            })
    }

    /**
     * Both lambdas default to no-ops, so callers may omit them. A successful response with a null
     * body calls neither lambda.
     */
    fun getKenticoUser(
        request: Call<KenticoUserResponse>,
        onComplete: (KenticoUserResponse) -> Unit = { },
        onError: (String) -> Unit = {}
    ) {
        request.enqueue(object : Callback<KenticoUserResponse> {
            // Transport failures are logged here and then reported through onError.
            override fun onFailure(call: Call<KenticoUserResponse>, t: Throwable) {
                Log.e("LoginManager", t.localizedMessage ?: "")
                onError(t.localizedMessage ?: "")
            }

            override fun onResponse(
                call: Call<KenticoUserResponse>,
                response: Response<KenticoUserResponse>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        onComplete(it)
                    }
                } else {
                    // The raw error body text becomes the onError message, and use closes the
                    // stream after it is read.
                    response.errorBody()?.use {
                        onError(it.string())
                    }
                }
            }
        })
    }

    /**
     * No else here: the error body is checked even after a success. Retrofit gives a null
     * errorBody on successful responses, so in practice only one lambda fires.
     */
    fun getCourses(
        call: Call<ArrayList<TranscriptCourse>>,
        onComplete: (ArrayList<TranscriptCourse>) -> Unit = { },
        onError: (String) -> Unit = {}
    ) {
        call.enqueue(object : Callback<ArrayList<TranscriptCourse>> {
            override fun onFailure(call: Call<ArrayList<TranscriptCourse>>, t: Throwable) {
                onError(t.localizedMessage ?: "")
            }

            override fun onResponse(
                call: Call<ArrayList<TranscriptCourse>>,
                response: Response<ArrayList<TranscriptCourse>>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        onComplete(it)
                    }
                }
                response.errorBody()?.use {
                    onError(it.string())
                }
            }
        })
    }

    /**
     * Skips isSuccessful entirely and relies on Retrofit filling only one of body or errorBody for
     * each response.
     */
    fun agencyCourseCall(
        call: Call<AgencyCourse>,
        onComplete: (AgencyCourse) -> Unit = { },
        onError: (String) -> Unit = { }
    ) {
        call.enqueue(object : Callback<AgencyCourse> {
            override fun onFailure(call: Call<AgencyCourse>, t: Throwable) {
                onError(t.localizedMessage ?: "")
            }

            override fun onResponse(call: Call<AgencyCourse>, response: Response<AgencyCourse>) {
                response.body()?.let {
                    onComplete(it)
                }
                response.errorBody()?.use {
                    onError(it.string())
                }
            }
        })
    }

    /**
     * Hands back the raw response text rather than a parsed model.
     */
    fun getResponseBody(
        call: Call<ResponseBody>,
        onComplete: (String) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                onError(t.localizedMessage ?: "")
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.isSuccessful) {
                    val res = response.body()
                    // use closes the body after string() reads it. The elvis branch runs only when
                    // the body is null, so an empty successful response (for example HTTP 204)
                    // yields onComplete with an empty string.
                    res?.use {
                        onComplete(it.string())
                    } ?: onComplete("")
                } else {
                    response.errorBody()?.use {
                        onError(it.string())
                    }
                }
            }
        })
    }

    /**
     * Same flow as getKenticoUser: a success with a null body is silently dropped.
     */
    fun getRosterList(
        call: Call<List<RosterMember>>,
        onComplete: (List<RosterMember>) -> Unit = { },
        onError: (String) -> Unit = { }
    ) {
        call.enqueue(object : Callback<List<RosterMember>> {
            override fun onFailure(call: Call<List<RosterMember>>, t: Throwable) {
                onError(t.localizedMessage ?: "")
            }

            override fun onResponse(
                call: Call<List<RosterMember>>,
                response: Response<List<RosterMember>>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        onComplete(it)
                    }
                } else {
                    response.errorBody()?.use {
                        onError(it.string())
                    }
                }
            }

        })
    }

    /**
     * Unlike most functions here, both lambdas are required. Failures are logged under the tag
     * "Error" before onError is called.
     */
    fun getCourseDetails(
        call: Call<TranscriptCourseDetails>,
        onComplete: (TranscriptCourseDetails) -> Unit,
        onError: (String) -> Unit
    ) {
        call.enqueue(object : Callback<TranscriptCourseDetails> {
            // Transport failures are logged and then reported through onError.
            override fun onFailure(call: Call<TranscriptCourseDetails>, t: Throwable) {
                Log.e("Error", t.localizedMessage ?: "")
                onError(t.localizedMessage ?: "")
            }

            override fun onResponse(
                call: Call<TranscriptCourseDetails>,
                response: Response<TranscriptCourseDetails>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let { onComplete(it) }
                } else {
                    response.errorBody()?.use {
                        onError(it.string())
                    }
                }
            }
        })
    }

}
