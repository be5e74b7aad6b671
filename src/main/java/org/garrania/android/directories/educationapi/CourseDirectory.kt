/*
 * Caches reference lists for education courses in a process-wide singleton, fetched from the
 * education REST endpoints through Retrofit. load() starts nine fetches in parallel on an IO
 * coroutine scope. It calls its callback once each fetch has reported back, whether that fetch
 * succeeded or failed. Each list loader skips the network while its list is already filled, and
 * otherwise replaces the list by assignment on a successful response; course requirements are
 * fetched on every call. cities() is the one uncached lookup, while approvers() and
 * namesForTypes() read the cached lists, so they return empty results until the matching fetch has
 * succeeded.
 */
package org.garrania.android.directories.educationapi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.education.course.CourseInputRequirements
import org.garrania.android.enumerations.education.course.CourseInputRequirementsResponse
import org.garrania.android.enumerations.education.course.CourseTypeEnum
import org.garrania.android.models.directory.LabelModel
import org.garrania.android.models.directory.LabelModelResponse
import org.garrania.android.models.directory.LocationModel
import org.garrania.android.models.directory.LocationModelResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Being an object, the lists below are shared by every caller in the process; the code here
 * replaces them by assignment and never mutates them in place.
 */
@Suppress("MemberVisibilityCanBePrivate")
object CourseDirectory {

    /**
     * Work launched here runs on the IO dispatcher and is not tied to any caller's lifecycle;
     * nothing in this object cancels the scope.
     */
    private val _loadScope: CoroutineScope = CoroutineScope(Job() + Dispatchers.IO)

    /**
     * Lowered by the Load helpers of this package; load() keeps a count of its own.
     */
    internal var _loadTasks: Int = 9

    /**
     * Assigned only by setupCourseRequirements after a successful response with a body; reading it
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var requirements: CourseInputRequirements

    /**
     * An empty list doubles as "not loaded yet": loaders fetch only while their list is empty, so
     * if the server answers with no items, every later load requests that list again.
     */
    var certificateCourses: List<LabelModel> = emptyList()
    var refresherCourses: List<LabelModel> = emptyList()
    var initialPrograms: List<LabelModel> = emptyList()
    var courseTypes: List<LabelModel> = emptyList()
    internal var _approvers: List<LabelModel> = emptyList()
    /**
     * Location lists follow the same empty-means-unloaded rule; cities are not kept here but
     * fetched per state by cities().
     */
    var countries: List<LocationModel> = emptyList()
    var states: List<LocationModel> = emptyList()
    var stateOffices: List<LocationModel> = emptyList()

    /**
     * Can be called again after a partial failure: lists still empty are requested again and
     * filled ones answer at once. onComplete runs once per call, in whichever callback counts
     * last, provided every loader reports exactly once.
     */
    fun load(onComplete: () -> Unit = {}) {
        // Each load counts down its own nine tasks, so a second load() started while one is in
        // flight does not share its count.
        var remaining = 9
        // The loaders return as soon as their request is enqueued, so the coroutine can finish
        // before any response arrives; the shared count, not the coroutine, decides when loading
        // is done.
        _loadScope.launch {
            // Each task counts down once its data is ready; onComplete runs after the last one. Tasks whose
            // list is already filled answer at once, on several IO threads: each counts under a lock.
            val tasks = listOf(
                async {
                    // The literal 9 above must equal the number of tasks in this list: with one
                    // task fewer onComplete never runs, and with one more it runs before the last
                    // task has reported.
                    setupCertificateCourses {
                        synchronized(this@CourseDirectory) { if (--remaining == 0) onComplete() }
                    }
                },
                async {
                    setupInitialEmsPrograms {
                        synchronized(this@CourseDirectory) { if (--remaining == 0) onComplete() }
                    }
                },
                async {
                    setupRefresherCourses {
                        synchronized(this@CourseDirectory) { if (--remaining == 0) onComplete() }
                    }
                },
                async {
                    setupCourseTypes {
                        synchronized(this@CourseDirectory) { if (--remaining == 0) onComplete() }
                    }
                },
                async {
                    setupApprovers {
                        synchronized(this@CourseDirectory) { if (--remaining == 0) onComplete() }
                    }
                },
                async {
                    setupCourseRequirements {
                        synchronized(this@CourseDirectory) { if (--remaining == 0) onComplete() }
                    }
                },
                async {
                    setupCountries {
                        synchronized(this@CourseDirectory) { if (--remaining == 0) onComplete() }
                    }
                },
                async {
                    setupStates {
                        synchronized(this@CourseDirectory) { if (--remaining == 0) onComplete() }
                    }
                },
                async {
                    setupStateOffices {
                        synchronized(this@CourseDirectory) { if (--remaining == 0) onComplete() }
                    }
                }
            )
            // Waits only until every request has been enqueued or every cached list has answered,
            // not for the responses themselves.
            tasks.awaitAll()
        }
    }

    /**
     * Does not wait: if _loadTasks is still above zero the callback is dropped rather than queued,
     * so a caller has to ask again later.
     */
    fun loadComplete(onComplete: () -> Unit = {}) {
        if (_loadTasks <= 0) onComplete()
    }

    /**
     * Fetches initial programs only while the list is empty. An unsuccessful HTTP status leaves
     * the list as it was, a successful response with no body sets it to empty, and every path,
     * including network failure, calls onComplete once so load()'s count still reaches zero.
     */
    suspend fun setupInitialEmsPrograms(onComplete: () -> Unit = {}) {
        if (initialPrograms.isEmpty()) {
            // enqueue is asynchronous, so this block returns right after queuing the request and
            // the list is assigned later, inside the callback.
            withContext(Dispatchers.IO) {
                RequestBuilders.Get.education
                    .directoryPrograms()
                    .enqueue(object : Callback<Array<LabelModelResponse>> {
                        override fun onFailure(call: Call<Array<LabelModelResponse>>, t: Throwable) {
                            onComplete()
                        }

                        override fun onResponse(
                            call: Call<Array<LabelModelResponse>>,
                            response: Response<Array<LabelModelResponse>>
                        ) {
                            if (response.isSuccessful)
                                initialPrograms = response.body()?.map { it.convert() } ?: emptyList()
                            onComplete()
                        }
                    })
            }
        } else {
            onComplete()
        }
    }

    /**
     * Same flow as setupInitialEmsPrograms, filling certificateCourses; the list stays empty after
     * a failure, so the next load retries it.
     */
    suspend fun setupCertificateCourses(onComplete: () -> Unit = {}) {
        if (certificateCourses.isEmpty()) {
            withContext(Dispatchers.IO) {
                RequestBuilders.Get.education
                    .directoryCertificateCourses()
                    .enqueue(object : Callback<Array<LabelModelResponse>> {
                        override fun onFailure(call: Call<Array<LabelModelResponse>>, t: Throwable) {
                            onComplete()
                        }

                        override fun onResponse(
                            call: Call<Array<LabelModelResponse>>,
                            response: Response<Array<LabelModelResponse>>
                        ) {
                            if (response.isSuccessful)
                                certificateCourses = response.body()?.map { it.convert() } ?: emptyList()
                            onComplete()
                        }
                    })
            }
        } else {
            onComplete()
        }
    }

    /**
     * Same flow as setupInitialEmsPrograms, filling refresherCourses.
     */
    suspend fun setupRefresherCourses(onComplete: () -> Unit = {}) {
        if (refresherCourses.isEmpty()) {
            withContext(Dispatchers.IO) {
                RequestBuilders.Get.education
                    .directoryRefresherCourses()
                    .enqueue(object : Callback<Array<LabelModelResponse>> {
                        override fun onFailure(call: Call<Array<LabelModelResponse>>, t: Throwable) {
                            onComplete()
                        }

                        override fun onResponse(
                            call: Call<Array<LabelModelResponse>>,
                            response: Response<Array<LabelModelResponse>>
                        ) {
                            if (response.isSuccessful)
                                refresherCourses = response.body()?.map { it.convert() } ?: emptyList()
                            onComplete()
                        }
                    })
            }
        } else {
            onComplete()
        }
    }

    /**
     * Same flow as the other list loaders; the directoryEventTypes endpoint is what fills
     * courseTypes.
     */
    suspend fun setupCourseTypes(onComplete: () -> Unit = {}) {
        if (courseTypes.isEmpty()) {
            withContext(Dispatchers.IO) {
                RequestBuilders.Get.education
                    .directoryEventTypes()
                    .enqueue(object : Callback<Array<LabelModelResponse>> {
                        override fun onFailure(call: Call<Array<LabelModelResponse>>, t: Throwable) {
                            onComplete()
                        }

                        override fun onResponse(
                            call: Call<Array<LabelModelResponse>>,
                            response: Response<Array<LabelModelResponse>>
                        ) {
                            if (response.isSuccessful)
                                courseTypes = response.body()?.map { it.convert() } ?: emptyList()
                            onComplete()
                        }
                    })
            }
        } else {
            onComplete()
        }
    }

    /**
     * Same flow as the other list loaders; it fills _approvers, which callers read only through
     * the filtered approvers().
     */
    suspend fun setupApprovers(onComplete: () -> Unit = {}) {
        if (_approvers.isEmpty()) {
            withContext(Dispatchers.IO) {
                RequestBuilders.Get.education
                    .directoryApprovers()
                    .enqueue(object : Callback<Array<LabelModelResponse>> {
                        override fun onFailure(call: Call<Array<LabelModelResponse>>, t: Throwable) {
                            onComplete()
                        }

                        override fun onResponse(
                            call: Call<Array<LabelModelResponse>>,
                            response: Response<Array<LabelModelResponse>>
                        ) {
                            if (response.isSuccessful)
                                _approvers = response.body()?.map { it.convert() } ?: emptyList()
                            onComplete()
                        }
                    })
            }
        } else {
            onComplete()
        }
    }

    /**
     * Has no empty check, so it requests again on every call and replaces requirements each time a
     * successful response carries a body; a failed or bodiless response keeps the previous value,
     * or leaves it uninitialized if none was ever set.
     */
    suspend fun setupCourseRequirements(onComplete: () -> Unit = {}) {
        withContext(Dispatchers.IO) {
            RequestBuilders.Get.education
                .directoryCourseRequirements()
                .enqueue(object : Callback<CourseInputRequirementsResponse> {
                    override fun onFailure(call: Call<CourseInputRequirementsResponse>, t: Throwable) {
                        onComplete()
                    }

                    override fun onResponse(
                        call: Call<CourseInputRequirementsResponse>,
                        response: Response<CourseInputRequirementsResponse>
                    ) {
                        // Both the status and the body are checked here, because requirements is
                        // not a list and has no empty fallback to assign.
                        val body = response.body()
                        if (response.isSuccessful && body != null)
                            requirements = body.convert()
                        onComplete()
                    }
                })
        }
    }

    /**
     * Same flow as the other list loaders, filling countries.
     */
    suspend fun setupCountries(onComplete: () -> Unit = {}) {
        if (countries.isEmpty()) {
            withContext(Dispatchers.IO) {
                RequestBuilders.Get.education
                    .directoryCourseCountries()
                    .enqueue(object : Callback<Array<LocationModelResponse>> {
                        override fun onFailure(call: Call<Array<LocationModelResponse>>, t: Throwable) {
                            onComplete()
                        }

                        override fun onResponse(
                            call: Call<Array<LocationModelResponse>>,
                            response: Response<Array<LocationModelResponse>>
                        ) {
                            if (response.isSuccessful)
                                countries = response.body()?.map { it.convert() } ?: emptyList()
                            onComplete()
                        }
                    })
            }
        } else {
            onComplete()
        }
    }

    /**
     * Same flow as the other list loaders, filling states.
     */
    suspend fun setupStates(onComplete: () -> Unit = {}) {
        if (states.isEmpty()) {
            withContext(Dispatchers.IO) {
                RequestBuilders.Get.education
                    .directoryCourseStates()
                    .enqueue(object : Callback<Array<LocationModelResponse>> {
                        override fun onFailure(call: Call<Array<LocationModelResponse>>, t: Throwable) {
                            onComplete()
                        }

                        override fun onResponse(
                            call: Call<Array<LocationModelResponse>>,
                            response: Response<Array<LocationModelResponse>>
                        ) {
                            if (response.isSuccessful)
                                states = response.body()?.map { it.convert() } ?: emptyList()
                            onComplete()
                        }
                    })
            }
        } else {
            onComplete()
        }
    }

    /**
     * Same flow as the other list loaders, filling stateOffices.
     */
    suspend fun setupStateOffices(onComplete: () -> Unit = {}) {
        if (stateOffices.isEmpty()) {
            withContext(Dispatchers.IO) {
                RequestBuilders.Get.education
                    .directoryCourseStateOffices()
                    .enqueue(object : Callback<Array<LocationModelResponse>> {
                        override fun onFailure(call: Call<Array<LocationModelResponse>>, t: Throwable) {
                            onComplete()
                        }

                        override fun onResponse(
                            call: Call<Array<LocationModelResponse>>,
                            response: Response<Array<LocationModelResponse>>
                        ) {
                            if (response.isSuccessful)
                                stateOffices = response.body()?.map { it.convert() } ?: emptyList()
                            onComplete()
                        }
                    })
            }
        } else {
            onComplete()
        }
    }

    /**
     * Fetches the cities of one state on each call, without caching them or touching load()'s
     * count; exactly one of the two callbacks runs per request. For stateCode "TX", a non-success
     * status reports "Failed to gather cities for TX.", while a network failure reports the
     * throwable's message, or an empty string when it has none.
     */
    fun cities(
        stateCode: String,
        onSuccess: (success: List<LocationModel>) -> Unit = {},
        onError: (error: String) -> Unit = {}
    ) {
        RequestBuilders.Get.education
            .directoryCourseCities(stateCode)
            .enqueue(object : Callback<Array<LocationModelResponse>> {
                override fun onFailure(call: Call<Array<LocationModelResponse>>, t: Throwable) {
                    onError(t.localizedMessage ?: "")
                }

                override fun onResponse(
                    call: Call<Array<LocationModelResponse>>,
                    response: Response<Array<LocationModelResponse>>
                ) {
                    if (response.isSuccessful)
                        // A successful response with no body gives onSuccess an empty list rather
                        // than calling onError.
                        onSuccess(response.body()?.map {
                            it.convert()
                        }?.toList() ?: emptyList())
                    else
                        onError("Failed to gather cities for $stateCode.")
                }

            })
    }

    /**
     * _approvers is internal only for its loader, so callers always receive one of these filtered
     * copies. Each call builds a new list from the currently loaded approvers. The result is empty
     * until setupApprovers has succeeded.
     */
    fun approvers(isPriorToRecertPolicyChanges: Boolean) = if (isPriorToRecertPolicyChanges)
        /**
         * Example: with loaded approvers of ids 1 to 5, this branch keeps 1, 2 and 5, while the
         * else branch keeps 1, 3, 4 and 5.
         */
        _approvers.filter { it.id != 3 && it.id != 4 }
    else {
        _approvers.filter { it.id != 2 }
    }

    /**
     * Returns the cached list itself, not a copy. Because loaders replace lists rather than change
     * them, a list returned here does not pick up a later load. Every type other than the three
     * named maps to an empty list.
     */
    fun namesForTypes(type: CourseTypeEnum): List<LabelModel> {
        return when (type) {
            CourseTypeEnum.CERTIFICATE -> certificateCourses
            CourseTypeEnum.INITIAL_EDUCATION_PROGRAM -> initialPrograms
            CourseTypeEnum.REFRESHER -> refresherCourses
            else -> emptyList()
        }
    }
}
