package org.garrania.android.services.exams

import org.garrania.android.api.rest.retrofit.RequestBuilders.Get
import org.garrania.android.enumerations.exams.ExamStatusEnum
import org.garrania.android.models.exam.Exam
import org.garrania.android.models.exam.ExamRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Service that encompasses Exam tasks
 */
object ExamService {

    // Store cached values
    private var _requested: ArrayList<ExamRequest> = arrayListOf()
    /**
     * Each cache holds one status's list. An empty list counts as unset, so if the server replies
     * with no items, the next call sends the request again.
     */
    private var _scheduled : ArrayList<ExamRequest> = arrayListOf()
    private var _declined  : ArrayList<ExamRequest> = arrayListOf()
    /**
     * Holds Exam rather than ExamRequest because it is filled from the separate approvedExams
     * endpoint, not from examRequests.
     */
    private var _approved: ArrayList<Exam> = arrayListOf()

    /**
     * Fetches requests with PENDING status. A non-empty cache calls onComplete at once, before
     * returning. Otherwise onComplete or onError runs later from Retrofit's callback.
     */
    fun requested(
        onComplete: (ArrayList<ExamRequest>) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // Execute if unset
        if (_requested.isNullOrEmpty()) {
            // enqueue sends the request asynchronously, so this method returns before either
            // callback runs.
            Get.mobile.examRequests(
                status = ExamStatusEnum.PENDING.id
            ).enqueue(object: Callback<ArrayList<ExamRequest>> {
                override fun onFailure(call: Call<ArrayList<ExamRequest>>, t: Throwable) {
                    // Failures with no HTTP response, such as network or parsing errors, land
                    // here. A throwable without a message gets the fixed text instead.
                    onError(t.message ?: "Failed to requested exams")
                }

                override fun onResponse(
                    call: Call<ArrayList<ExamRequest>>,
                    response: Response<ArrayList<ExamRequest>>
                ) {
                    // A non-2xx HTTP status still arrives through onResponse. It goes to onError
                    // with the status message, and the cache is left as it was.
                    if (response.isSuccessful) {
                        // The field is replaced, not appended to, so the cache mirrors the latest
                        // reply. Two calls made before the first reply arrives each send a
                        // request, and whichever reply lands last is cached.
                        _requested = response.body()!!
                        onComplete(_requested)
                    } else onError(response.message())
                }
            })
        // Continue with what we have cached
        } else onComplete(_requested)
    }

    /**
     * Same cache-or-fetch flow as requested, but lists requests with APPROVED status, which this
     * object keeps under the scheduled name.
     */
    fun scheduled(
        onComplete: (ArrayList<ExamRequest>) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // Execute if unset
        if (_scheduled.isNullOrEmpty()) {
            Get.mobile.examRequests(
                status = ExamStatusEnum.APPROVED.id
            ).enqueue(object: Callback<ArrayList<ExamRequest>> {
                override fun onFailure(call: Call<ArrayList<ExamRequest>>, t: Throwable) {
                    onError(t.message ?: "Failed to scheduled exams")
                }

                override fun onResponse(
                    call: Call<ArrayList<ExamRequest>>,
                    response: Response<ArrayList<ExamRequest>>
                ) {
                    if (response.isSuccessful) {
                        // Only the scheduled cache is set here. The requested and declined caches
                        // stay separate even though all three are filled from examRequests with
                        // different status ids.
                        _scheduled = response.body()!!
                        onComplete(_scheduled)
                    } else onError(response.message())
                }
            })
        // Continue with what we have cached
        } else onComplete(_scheduled)
    }

    /**
     * Same cache-or-fetch flow, using approvedExams, which takes no status filter and returns Exam
     * items.
     */
    fun approved(
        onComplete: (ArrayList<Exam>) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // Execute if unset
        if (_approved.isNullOrEmpty()) {
            Get.mobile.approvedExams()
                .enqueue(object: Callback<ArrayList<Exam>> {
                override fun onFailure(call: Call<ArrayList<Exam>>, t: Throwable) {
                    onError(t.message ?: "Failed to approved exams")
                }

                override fun onResponse(
                    call: Call<ArrayList<Exam>>,
                    response: Response<ArrayList<Exam>>
                ) {
                    if (response.isSuccessful) {
                        _approved = response.body()!!
                        onComplete(_approved)
                    } else onError(response.message())
                }
            })
        // Continue with what we have cached
        } else onComplete(_approved)
    }

    /**
     * Same cache-or-fetch flow for requests with DECLINED status.
     */
    fun declined(
        onComplete: (ArrayList<ExamRequest>) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // Execute if unset
        if (_declined.isNullOrEmpty()) {
            Get.mobile.examRequests(
                status = ExamStatusEnum.DECLINED.id
            ).enqueue(object: Callback<ArrayList<ExamRequest>> {
                override fun onFailure(call: Call<ArrayList<ExamRequest>>, t: Throwable) {
                    onError(t.message ?: "Failed to declined exams")
                }

                override fun onResponse(
                    call: Call<ArrayList<ExamRequest>>,
                    response: Response<ArrayList<ExamRequest>>
                ) {
                    if (response.isSuccessful) {
                        // Once this list is non-empty, later calls return it without a network
                        // request, and nothing in this object clears it.
                        _declined = response.body()!!
                        onComplete(_declined)
                    } else onError(response.message())
                }
            })
        // Continue with what we have cached
        } else onComplete(_declined)
    }

}
