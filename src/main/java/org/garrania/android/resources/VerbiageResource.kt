package org.garrania.android.resources

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.responsemodels.VerbiageStaticResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Resource for verbiage data
 */
object VerbiageResource {
    private val _loadScope = CoroutineScope(Job() + Dispatchers.IO)
    private var _loadTasks = 1

    /**
     * Return message data object
     */
    var verbiageStaticMessages: VerbiageStaticResponseModel = VerbiageStaticResponseModel()

    /**
     * Load data functions in a coroutine running on an IO thread
     *
     * Completion functions are passed as a lambda for calling on complete
     */
    fun load(onComplete: () -> Unit = {}) {
        // Set to the number of async loads listed below; each load's completion decrements it, and
        // onComplete runs once it reaches zero.
        _loadTasks = 1

        _loadScope.launch {
            listOf(
                async {
                    getStaticMessages {
                        _loadTasks--
                        loadComplete(onComplete)
                    }
                }
            ).awaitAll()
        }
    }

    /**
     * Function checks if all the loads have finished after a single load completes and calls lambda if so
     */
    private fun loadComplete(onComplete: () -> Unit = {}) {
        if(_loadTasks <= 0) {
            onComplete()
        }
    }

    /**
     * Load message data
     */
    private suspend fun getStaticMessages(onComplete: () -> Unit = {}) {
        if(!verbiageStaticMessages.isValid()) {
            withContext(Dispatchers.IO) {
                val call = RequestBuilders.Get.mobile.getStaticVerbiage()

                // enqueue returns at once, so awaitAll does not wait for the response; completion
                // is signalled only through the callback.
                call.enqueue(object : Callback<VerbiageStaticResponseModel> {
                    override fun onFailure(call: Call<VerbiageStaticResponseModel>, t: Throwable) {
                        verbiageStaticMessages = VerbiageStaticResponseModel()
                        // Completion is still reported on failure so the task count reaches zero.
                        onComplete()
                    }

                    override fun onResponse(call: Call<VerbiageStaticResponseModel>, response: Response<VerbiageStaticResponseModel>) {
                        // A response without a body, such as a non-2xx status, falls back to an
                        // empty model.
                        verbiageStaticMessages = response.body() ?: VerbiageStaticResponseModel()
                        onComplete()
                    }
                })
            }
        } else {
            // A valid cached model skips the request and completes immediately.
            onComplete()
        }
    }
}
