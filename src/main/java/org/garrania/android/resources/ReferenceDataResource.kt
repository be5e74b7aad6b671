package org.garrania.android.resources

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.enumerations.geography.LocationType
import org.garrania.android.models.affiliation.Agency
import org.garrania.android.models.forms.Page
import org.garrania.android.models.geography.Location

/**
 * Resource for reference data: countries, states, provinces, two-digit countries and the Contact
 * Us page and email subjects
 */
object ReferenceDataResource {
    private val _loadScope = CoroutineScope(Job() + Dispatchers.IO)

    /**
     * Number of loads still running; each load function in this package decrements it.
     */
    internal var _loadTasks = 6

    // <-- PROPERTIES -->
    var countries: List<Location> = listOf()
    var states: List<Location> = listOf()
    var provinces: List<Location> = listOf()
    var twoDigitCountries: List<Location> = listOf()
    var contactUsPage: Page = Page()
    var contactUsEmailSubjects: List<String> = listOf()

    /**
     * Load data functions in a coroutine running on an IO thread
     *
     * onComplete runs once every load has finished, whether it succeeded or not.
     */
    fun load(onComplete: () -> Unit = {}) {
        // Must equal the number of loads launched below.
        _loadTasks = 6

        _loadScope.launch {
            listOf(
                async { loadCountries(onComplete) },
                async { loadStates(onComplete) },
                async { loadTwoDigitCountries(onComplete) },
                async { loadContactUsPage(onComplete) },
                async { loadContactUsEmailSubjects(onComplete) },
                async {
                    loadProvinces {
                        _loadTasks--
                        loadComplete(onComplete)
                    }
                }
            ).awaitAll()
        }
    }

    /**
     * Checks if all the loads have finished after a single load completes and calls onComplete if so
     */
    internal fun loadComplete(onComplete: () -> Unit = {}) {
        if (_loadTasks <= 0) {
            onComplete()
        }
    }

    fun getCountries(onComplete: () -> Unit = CountriesNoOp) = fetchCountries(onComplete)

    fun getStates(onComplete: () -> Unit = StatesNoOp) = fetchStates(onComplete)

    fun getTwoDigitCountries(onComplete: () -> Unit = TwoDigitCountriesNoOp) = fetchTwoDigitCountries(onComplete)

    fun getContactUsPage(onComplete: () -> Unit = ContactUsPageNoOp) = fetchContactUsPage(onComplete)

    fun getContactUsEmailSubjects(onComplete: () -> Unit = LoadNoOp) = fetchContactUsEmailSubjects(onComplete)

    /**
     * Fetches the agencies of the given state.
     */
    fun getStateAgencies(
        state: String,
        onError: (String) -> Unit = StateAgencyErrorNoOp,
        onComplete: (List<Agency>) -> Unit = StateAgencyListNoOp
    ) = RequestBuilders.Get.affiliation.getStateAgencies(state = state)
        .enqueue(StateAgenciesCallback(onError, onComplete))

    /**
     * Names of the loaded countries, states and provinces of the given type, in load order.
     */
    fun getFilteredLocationNames(type: LocationType): List<String> =
        (countries + states + provinces).filter { it.type == type }.map { it.name }
}
