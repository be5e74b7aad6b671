/*
 * Holds recertification models fetched from the education API. load fetches them on a background
 * IO scope and stores them newest effective date first. It then runs onComplete through a
 * pending-task counter when the request ends, even on failure.
 */
package org.garrania.android.directories.educationapi

import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.education.recertification.RecertificationModel
import org.garrania.android.services.api.ApiCallerService

object EducationDirectory {
    private val _loadScope = CoroutineScope(Job() + Dispatchers.IO)

    // Number of pending tasks started by load{}; onComplete runs once it reaches zero
    private var _loadTasks = 1;

    var recertificationModels: List<RecertificationModel> = listOf();
    var activeRecertificationModels: List<RecertificationModel> = listOf()
        get() {
            // Recomputed from recertificationModels on every read.
            return recertificationModels.filter { it.isActive }.toList()
        }
        set(value) { field = value }

    /**
     * The list is sorted newest first, so this returns the latest model already effective at
     * expDate; first throws NoSuchElementException if none is.
     */
    fun providerRecertificationModel(expDate: Date) : RecertificationModel {
        return recertificationModels.first { expDate >= it.effectiveDate }
    }

    fun load(onComplete: () -> Unit = {}){
        // One per async task below; each task decrements it in its callback.
        _loadTasks = 1;
        _loadScope.launch{
            listOf(
                async { recertificationModels { _loadTasks--; loadComplete(onComplete) } }
            ).awaitAll()
        }
    }

    private fun loadComplete(onComplete: () -> Unit = {}){
        // Runs onComplete only once every task has decremented the counter.
        if(_loadTasks <= 0)
            onComplete();
    }

    private suspend fun recertificationModels(onComplete: () -> Unit = {}) = withContext(Dispatchers.IO){
        val call = RequestBuilders.EducationApi .GET .recertificationModels()

        ApiCallerService.response(call, { rsp ->
            recertificationModels = rsp.map { m -> m.convert() }.sortedByDescending { it.effectiveDate }
            onComplete()
        }, {
            // Failure clears the models yet still signals completion.
            recertificationModels = listOf()
            onComplete()
        })
    }
}
