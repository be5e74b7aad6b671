/*
 * Caches two server lists, approved programs and program requests, and hands them to callbacks.
 * Each function checks its object-level list: while that list is empty it enqueues an asynchronous
 * Retrofit call, stores the successful body and then calls onComplete. Otherwise it calls
 * onComplete at once with the cached list. Failures reach onError as a string.
 */
package org.garrania.android.services.programdirector

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.program.Program
import org.garrania.android.models.program.ProgramRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ProgramService {

    /**
     * Empty means not loaded yet, so an empty server result leaves it empty and the next call
     * fetches again.
     */
    internal var _approved = arrayListOf<Program>()

    // Returns the cached programs, fetching them only while the cache is empty.
    fun approved(
        onComplete: (ArrayList<Program>) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // Calls made while a request is still pending also see an empty list and start their own
        // request.
        if (_approved.isEmpty()) {
            RequestBuilders.Get.mobile
                .programDirectorPrograms()
                .enqueue(object : Callback<ArrayList<Program>> {
                    override fun onResponse(
                        call: Call<ArrayList<Program>>,
                        response: Response<ArrayList<Program>>
                    ) {
                        if (response.isSuccessful) {
                            // Replaces the reference, so lists handed out earlier keep their old
                            // contents.
                            _approved = response.body()!!
                            onComplete(_approved)
                        } else {
                            // An HTTP error status lands here; the message is the status reason
                            // phrase.
                            onError(response.message())
                        }
                    }

                    override fun onFailure(call: Call<ArrayList<Program>>, t: Throwable) {
                        onError(t.message ?: "Failed to load programs")
                    }
                })
        } else {
            // Hands out the cached instance itself, so a caller that changes it changes the cache.
            onComplete(_approved)
        }
    }

    /**
     * Follows the same empty-means-unloaded rule as the approved list.
     */
    internal var _requests = arrayListOf<ProgramRequest>()

    // Returns the cached program requests, fetching them only while the cache is empty.
    fun requests(
        onComplete: (ArrayList<ProgramRequest>) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        if (_requests.isEmpty()) {
            RequestBuilders.Get.mobile
                .programDirectorProgramRequests()
                .enqueue(object : Callback<ArrayList<ProgramRequest>> {
                    override fun onResponse(
                        call: Call<ArrayList<ProgramRequest>>,
                        response: Response<ArrayList<ProgramRequest>>
                    ) {
                        if (response.isSuccessful) {
                            _requests = response.body()!!
                            onComplete(_requests)
                        } else {
                            onError(response.message())
                        }
                    }

                    override fun onFailure(call: Call<ArrayList<ProgramRequest>>, t: Throwable) {
                        onError(t.message ?: "Failed to load program requests")
                    }
                })
        } else {
            onComplete(_requests)
        }
    }
}
