/*
 * Caches ten lookup lists of SelectModel entries fetched from the profile API and hands them out
 * with duplicate ids removed. load() launches one coroutine on the IO dispatcher that calls the
 * ten fetchers in turn. Each fetcher either finds its backing list already filled and reports done
 * at once, or enqueues an asynchronous Retrofit call whose callback appends the converted entries
 * and then reports done. Failures report done too, so load() can count ten reports down to zero
 * before running its own callback. The underscore-prefixed lists are the shared state: fetchers
 * fill them, getters read them and setters replace them.
 */
package org.garrania.android.directories.profileapi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.directory.SelectModel
import org.garrania.android.models.directory.SelectModelResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A single process-wide object, so every caller reads and fills the same cached lists.
 */
object ProfileDirectory {
    /**
     * Coroutines launched on this scope run on the IO dispatcher, and nothing in this object
     * cancels it.
     */
    @Suppress("ObjectPropertyNaming")
    private val _loadScope = CoroutineScope(Job() + Dispatchers.IO)

    /**
     * Within this object it is set to 10 by load() and read only by loadComplete(). load() counts
     * its own callbacks with a local AtomicInteger instead.
     */
    @Suppress("ObjectPropertyNaming")
    internal var _loadTasks = 10

    /**
     * An empty list means not loaded yet. The fetcher only sends a request when the list is empty,
     * so a reply with no items leaves it eligible for another request.
     */
    @Suppress("ObjectPropertyNaming")
    private var _emsServices: MutableList<SelectModel> = ArrayList()

    /**
     * Same empty-means-unloaded rule as the EMS list. Being internal, code elsewhere in the module
     * can read or replace it directly.
     */
    @Suppress("ObjectPropertyNaming")
    internal var _genders: MutableList<SelectModel> = ArrayList()

    @Suppress("ObjectPropertyNaming")
    internal var _ethnicities: MutableList<SelectModel> = ArrayList()

    @Suppress("ObjectPropertyNaming")
    internal var _highestEducation: MutableList<SelectModel> = ArrayList()

    @Suppress("ObjectPropertyNaming")
    internal var _primaryEmployers: MutableList<SelectModel> = ArrayList()

    @Suppress("ObjectPropertyNaming")
    internal var _races: MutableList<SelectModel> = ArrayList()

    @Suppress("ObjectPropertyNaming")
    internal var _serviceStatuses: MutableList<SelectModel> = ArrayList()

    @Suppress("ObjectPropertyNaming")
    internal var _volunteerInitiative: MutableList<SelectModel> = ArrayList()

    @Suppress("ObjectPropertyNaming")
    internal var _volunteerStatuses: MutableList<SelectModel> = ArrayList()

    @Suppress("ObjectPropertyNaming")
    internal var _primaryResponsibilities: MutableList<SelectModel> = ArrayList()

    private var emsServices: MutableList<SelectModel> = ArrayList()

    private var genders: MutableList<SelectModel> = ArrayList()

    private var ethnicities: MutableList<SelectModel> = ArrayList()

    private var highestEducation: MutableList<SelectModel> = ArrayList()

    private var primaryEmployers: MutableList<SelectModel> = ArrayList()

    private var races: MutableList<SelectModel> = ArrayList()

    private var serviceStatuses: MutableList<SelectModel> = ArrayList()

    private var volunteerInitiative: MutableList<SelectModel> = ArrayList()

    private var volunteerStatuses: MutableList<SelectModel> = ArrayList()
    private var primaryResponsibilities: MutableList<SelectModel> = ArrayList()

    /**
     * distinctBy builds a new list that keeps the first entry for each id, in the original order.
     * For example, ids [3, 5, 3] return the entries at positions 0 and 1. Duplicates can arise
     * when two overlapping fetches both see an empty list and both append.
     */
    fun getEmsServices(): List<SelectModel> {
        return _emsServices.distinctBy { it.id } // remove duplicates
    }

    fun getGenders(): List<SelectModel> {
        return _genders.distinctBy { it.id } // remove duplicates
    }

    fun getEthnicities(): List<SelectModel> {
        return _ethnicities.distinctBy { it.id } // remove duplicates
    }

    fun getHighestEducation(): List<SelectModel> {
        return _highestEducation.distinctBy { it.id } // remove duplicates
    }

    fun getPrimaryEmployers(): List<SelectModel> {
        return _primaryEmployers.distinctBy { it.id } // remove duplicates
    }

    /**
     * Reads the live list, so if called before load() reports completion it may return a partial
     * or empty result.
     */
    fun getRaces(): List<SelectModel> {
        return _races.distinctBy { it.id } // remove duplicates
    }

    fun getServiceStatuses(): List<SelectModel> {
        return _serviceStatuses.distinctBy { it.id } // remove duplicates
    }

    fun getVolunteerInitiative(): List<SelectModel> {
        return _volunteerInitiative.distinctBy { it.id } // remove duplicates
    }

    fun getVolunteerStatuses(): List<SelectModel> {
        return _volunteerStatuses.distinctBy { it.id } // remove duplicates
    }

    fun getPrimaryResponsibilities(): List<SelectModel> {
        return _primaryResponsibilities.distinctBy { it.id } // remove duplicates
    }

    /**
     * Returns as soon as the coroutine is launched. onComplete runs once all ten fetchers have
     * reported, on whichever thread delivers the last report. When every list was already cached,
     * that thread is the IO coroutine itself.
     */
    fun load(onComplete: () -> Unit = {}) {

        // Each load counts down its own ten callbacks, so a second load started while one is in
        // flight does not share its count.
        _loadTasks = 10
        // One count per fetcher call below. Adding or removing a fetcher means changing this
        // number to match, or onComplete fires early or never.
        val remaining = AtomicInteger(10)

        // The fetchers are called one after another, but each only enqueues its request and
        // returns. The ten HTTP calls therefore overlap, and their callbacks arrive in any order.
        _loadScope.launch {

            // Each trailing lambda becomes that fetcher's onComplete and runs on success, failure
            // or cache hit. One failed request still lets the count reach zero, with that list
            // left empty.
            emsServices {
                loadTaskDone(remaining, onComplete)
            }
            genders {
                loadTaskDone(remaining, onComplete)
            }
            ethnicities {
                loadTaskDone(remaining, onComplete)
            }
            highestEducation {
                loadTaskDone(remaining, onComplete)
            }
            primaryEmployers {
                loadTaskDone(remaining, onComplete)
            }
            races {
                loadTaskDone(remaining, onComplete)
            }
            serviceStatuses {
                loadTaskDone(remaining, onComplete)
            }
            volunteerInitiatives {
                loadTaskDone(remaining, onComplete)
            }
            volunteerStatuses {
                loadTaskDone(remaining, onComplete)
            }
            primaryResponsibilities {
                loadTaskDone(remaining, onComplete)
            }
        }
    }

    /**
     * decrementAndGet is atomic, so two callbacks on different threads cannot both read the same
     * value. Starting from 10, only the tenth call gets 0 back and runs onComplete.
     */
    private fun loadTaskDone(remaining: AtomicInteger, onComplete: () -> Unit) {
        if (remaining.decrementAndGet() == 0) onComplete()
    }

    /**
     * Runs onComplete immediately when _loadTasks is zero or below, and otherwise does nothing. It
     * does not wait or register for later, so right after load() sets 10 it does nothing.
     */
    internal fun loadComplete(onComplete: () -> Unit = {}) {
        if (_loadTasks <= 0) onComplete()
    }

    /**
     * Requests only while _emsServices is empty, otherwise reports done at once. The suspend call
     * returns once the request is enqueued, not when it is answered, so callers must wait on
     * onComplete rather than on the return.
     */
    internal suspend fun emsServices(onComplete: () -> Unit = {}) {

        if (_emsServices.isEmpty()) {

            // This block only covers the enqueue call. The reply is handled later in Retrofit's
            // callback, outside this coroutine.
            withContext(Dispatchers.IO) {

                RequestBuilders.ProfileApi.GET.emsServices().enqueue(object :
                    Callback<ArrayList<SelectModelResponse>> {
                    // Network and conversion errors land here. The list is left unchanged, but
                    // completion is still reported so load()'s count keeps moving.
                    override fun onFailure(call: Call<ArrayList<SelectModelResponse>>, t: Throwable) {
                        onComplete()
                    }

                    override fun onResponse(
                        call: Call<ArrayList<SelectModelResponse>>,
                        response: Response<ArrayList<SelectModelResponse>>
                    ) {
                        // Retrofit returns a null body for unsuccessful HTTP replies, so an error
                        // status adds nothing and leaves the list empty for the next load.
                        val body = response.body()
                        if (body != null) {
                            // Converts each SelectModelResponse in reply order and appends the
                            // results after anything already present. For example, a 4-item reply
                            // adds 4 entries at the end.
                            _emsServices.addAll(List(body.size) { it -> body[it].convert() })
                        }
                        // Called after addAll, so whoever waits on onComplete sees the new
                        // entries.
                        onComplete()
                    }
                })
            }
        } else {

            // Cache hit: no request is made, and onComplete runs synchronously on the caller's
            // thread.
            onComplete()
        }
    }

    /**
     * Same fetch-once pattern, filling _genders. A non-empty list is never refreshed by this
     * function.
     */
    internal suspend fun genders(onComplete: () -> Unit = {}) {

        if (_genders.isEmpty()) {

            withContext(Dispatchers.IO) {

                RequestBuilders.ProfileApi.GET.genders().enqueue(object :
                    Callback<ArrayList<SelectModelResponse>> {
                    override fun onFailure(call: Call<ArrayList<SelectModelResponse>>, t: Throwable) {
                        onComplete()
                    }

                    override fun onResponse(
                        call: Call<ArrayList<SelectModelResponse>>,
                        response: Response<ArrayList<SelectModelResponse>>
                    ) {
                        val body = response.body()
                        if (body != null) {
                            _genders.addAll(List(body.size) { it -> body[it].convert() })
                        }
                        onComplete()
                    }
                })
            }
        } else {

            onComplete()
        }
    }

    /**
     * Same pattern for _ethnicities. To force a reload, empty the list first, for example with
     * setEthnicities(ArrayList()).
     */
    internal suspend fun ethnicities(onComplete: () -> Unit = {}) {

        if (_ethnicities.isEmpty()) {

            withContext(Dispatchers.IO) {

                RequestBuilders.ProfileApi.GET.ethnicities().enqueue(object :
                    Callback<ArrayList<SelectModelResponse>> {
                    override fun onFailure(call: Call<ArrayList<SelectModelResponse>>, t: Throwable) {
                        onComplete()
                    }

                    override fun onResponse(
                        call: Call<ArrayList<SelectModelResponse>>,
                        response: Response<ArrayList<SelectModelResponse>>
                    ) {
                        val body = response.body()
                        if (body != null) {
                            _ethnicities.addAll(List(body.size) { it -> body[it].convert() })
                        }
                        onComplete()
                    }
                })
            }
        } else {

            onComplete()
        }
    }

    /**
     * Same pattern for _highestEducation. If this is called again while a request is pending, the
     * list is still empty, so a second request goes out and both replies are appended. The
     * getter's distinctBy then collapses the repeats.
     */
    internal suspend fun highestEducation(onComplete: () -> Unit = {}) {

        if (_highestEducation.isEmpty()) {

            withContext(Dispatchers.IO) {

                RequestBuilders.ProfileApi.GET.highestEducation().enqueue(object :
                    Callback<ArrayList<SelectModelResponse>> {
                    override fun onFailure(call: Call<ArrayList<SelectModelResponse>>, t: Throwable) {
                        onComplete()
                    }

                    override fun onResponse(
                        call: Call<ArrayList<SelectModelResponse>>,
                        response: Response<ArrayList<SelectModelResponse>>
                    ) {
                        val body = response.body()
                        if (body != null) {
                            _highestEducation.addAll(List(body.size) { it -> body[it].convert() })
                        }
                        onComplete()
                    }
                })
            }
        } else {

            onComplete()
        }
    }

    /**
     * Same pattern for _primaryEmployers. The default onComplete lets it be called on its own,
     * outside load().
     */
    internal suspend fun primaryEmployers(onComplete: () -> Unit = {}) {

        if (_primaryEmployers.isEmpty()) {

            withContext(Dispatchers.IO) {

                RequestBuilders.ProfileApi.GET.primaryEmployers().enqueue(object :
                    Callback<ArrayList<SelectModelResponse>> {
                    override fun onFailure(call: Call<ArrayList<SelectModelResponse>>, t: Throwable) {
                        onComplete()
                    }

                    override fun onResponse(
                        call: Call<ArrayList<SelectModelResponse>>,
                        response: Response<ArrayList<SelectModelResponse>>
                    ) {
                        val body = response.body()
                        if (body != null) {
                            _primaryEmployers.addAll(List(body.size) { it -> body[it].convert() })
                        }
                        onComplete()
                    }
                })
            }
        } else {

            onComplete()
        }
    }

    /**
     * Same pattern for _races. The callback reads _races when the reply arrives, so if setRaces
     * ran in between, the items go into the new list.
     */
    internal suspend fun races(onComplete: () -> Unit = {}) {

        if (_races.isEmpty()) {

            withContext(Dispatchers.IO) {

                RequestBuilders.ProfileApi.GET.races().enqueue(object :
                    Callback<ArrayList<SelectModelResponse>> {
                    override fun onFailure(call: Call<ArrayList<SelectModelResponse>>, t: Throwable) {
                        onComplete()
                    }

                    override fun onResponse(
                        call: Call<ArrayList<SelectModelResponse>>,
                        response: Response<ArrayList<SelectModelResponse>>
                    ) {
                        val body = response.body()
                        if (body != null) {
                            _races.addAll(List(body.size) { it -> body[it].convert() })
                        }
                        onComplete()
                    }
                })
            }
        } else {

            onComplete()
        }
    }

    /**
     * Same pattern for _serviceStatuses, reporting once per call whichever branch runs.
     */
    internal suspend fun serviceStatuses(onComplete: () -> Unit = {}) {

        if (_serviceStatuses.isEmpty()) {

            withContext(Dispatchers.IO) {

                RequestBuilders.ProfileApi.GET.serviceStatuses().enqueue(object :
                    Callback<ArrayList<SelectModelResponse>> {
                    override fun onFailure(call: Call<ArrayList<SelectModelResponse>>, t: Throwable) {
                        onComplete()
                    }

                    override fun onResponse(
                        call: Call<ArrayList<SelectModelResponse>>,
                        response: Response<ArrayList<SelectModelResponse>>
                    ) {
                        val body = response.body()
                        if (body != null) {
                            _serviceStatuses.addAll(List(body.size) { it -> body[it].convert() })
                        }
                        onComplete()
                    }
                })
            }
        } else {

            onComplete()
        }
    }

    /**
     * Fills _volunteerInitiative, the list returned by getVolunteerInitiative(), with the same
     * empty check and append-then-report order.
     */
    internal suspend fun volunteerInitiatives(onComplete: () -> Unit = {}) {

        if (_volunteerInitiative.isEmpty()) {

            withContext(Dispatchers.IO) {

                RequestBuilders.ProfileApi.GET.volunteerInitiatives().enqueue(object :
                    Callback<ArrayList<SelectModelResponse>> {
                    override fun onFailure(call: Call<ArrayList<SelectModelResponse>>, t: Throwable) {
                        onComplete()
                    }

                    override fun onResponse(
                        call: Call<ArrayList<SelectModelResponse>>,
                        response: Response<ArrayList<SelectModelResponse>>
                    ) {
                        val body = response.body()
                        if (body != null) {
                            _volunteerInitiative.addAll(List(body.size) { it -> body[it].convert() })
                        }
                        onComplete()
                    }
                })
            }
        } else {

            onComplete()
        }
    }

    /**
     * Same pattern for _volunteerStatuses. An empty reply body leaves the list empty, so the next
     * load asks again.
     */
    internal suspend fun volunteerStatuses(onComplete: () -> Unit = {}) {

        if (_volunteerStatuses.isEmpty()) {

            withContext(Dispatchers.IO) {

                RequestBuilders.ProfileApi.GET.volunteerStatuses().enqueue(object :
                    Callback<ArrayList<SelectModelResponse>> {
                    override fun onFailure(call: Call<ArrayList<SelectModelResponse>>, t: Throwable) {
                        onComplete()
                    }

                    override fun onResponse(
                        call: Call<ArrayList<SelectModelResponse>>,
                        response: Response<ArrayList<SelectModelResponse>>
                    ) {
                        val body = response.body()
                        if (body != null) {
                            _volunteerStatuses.addAll(List(body.size) { it -> body[it].convert() })
                        }
                        onComplete()
                    }
                })
            }
        } else {

            onComplete()
        }
    }

    /**
     * Same pattern for _primaryResponsibilities, the last of the ten calls that load() counts.
     */
    internal suspend fun primaryResponsibilities(onComplete: () -> Unit = {}) {

        if (_primaryResponsibilities.isEmpty()) {

            withContext(Dispatchers.IO) {

                RequestBuilders.ProfileApi.GET.primaryResponsibilities().enqueue(object :
                    Callback<ArrayList<SelectModelResponse>> {
                    override fun onFailure(call: Call<ArrayList<SelectModelResponse>>, t: Throwable) {
                        onComplete()
                    }

                    override fun onResponse(
                        call: Call<ArrayList<SelectModelResponse>>,
                        response: Response<ArrayList<SelectModelResponse>>
                    ) {
                        val body = response.body()
                        if (body != null) {
                            _primaryResponsibilities.addAll(List(body.size) { it -> body[it].convert() })
                        }
                        onComplete()
                    }
                })
            }
        } else {

            onComplete()
        }
    }

    /**
     * Stores the caller's list object itself, not a copy. Later changes the caller makes, and
     * fetch results appended while it is empty, show up on both sides.
     */
    fun setEmsServices(emsServices: MutableList<SelectModel>) {
        this._emsServices = emsServices
    }

    /**
     * Replacing with a non-empty list stops ethnicities() from requesting, since it only fetches
     * into an empty list.
     */
    fun setEthnicities(ethnicities: MutableList<SelectModel>) {
        this._ethnicities = ethnicities
    }

    /**
     * Passing an empty list makes the next genders() or load() fetch again.
     */
    fun setGenders(genders: MutableList<SelectModel>) {
        this._genders = genders
    }

    fun setHighestEducation(highestEducation: MutableList<SelectModel>) {
        this._highestEducation = highestEducation
    }

    fun setPrimaryEmployers(primaryEmployers: MutableList<SelectModel>) {
        this._primaryEmployers = primaryEmployers
    }

    /**
     * Same shared-reference rule. The new list is what getPrimaryResponsibilities() deduplicates
     * from then on.
     */
    fun setPrimaryResponsibilities(primaryResponsibilities: MutableList<SelectModel>) {
        this._primaryResponsibilities = primaryResponsibilities
    }

    fun setRaces(races: MutableList<SelectModel>) {
        this._races = races
    }

    fun setServiceStatuses(serviceStatuses: MutableList<SelectModel>) {
        this._serviceStatuses = serviceStatuses
    }

    /**
     * Replaces the list read by getVolunteerInitiative() and filled by volunteerInitiatives().
     */
    fun setVolunteerInitiative(volunteerInitiative: MutableList<SelectModel>) {
        this._volunteerInitiative = volunteerInitiative
    }

    /**
     * Same shared-reference rule for the volunteer status list. Any duplicate ids passed in are
     * hidden by the getter but kept in the stored list.
     */
    fun setVolunteerStatuses(volunteerStatuses: MutableList<SelectModel>) {
        this._volunteerStatuses = volunteerStatuses
    }
}
