/*
 * Loads and caches the country list, looks countries and states up in it, and sends mailing
 * address save and validation requests. load starts the country fetch in a coroutine on the IO
 * dispatcher. The Retrofit callback replaces the shared countries list, decrements a task counter
 * and runs the caller's callback once that counter reaches zero. country and state read only the
 * cached list, so they find nothing until a load has finished. update picks PATCH or POST from the
 * session's address and passes the call to ProfileService, while validate reports through its own
 * callbacks.
 */
package org.garrania.android.services.profile.provider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

import org.garrania.android.api.rest.retrofit.RequestBuilders
import org.garrania.android.models.UserSession
import org.garrania.android.models.ecommerce.address.ValidatedAddress
import org.garrania.android.models.profile.provider.contact.AddressRequestModel
import org.garrania.android.models.profile.provider.contact.CountryModel
import org.garrania.android.models.profile.provider.contact.CountryResponseModel
import org.garrania.android.models.profile.provider.contact.StateModel
import org.garrania.android.models.responsemodels.ValidateAddressResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object MailingAddressService {
    private val _loadScope = CoroutineScope(Job() + Dispatchers.IO)
    /**
     * Starts at 1 to match the single loader in load, and is never reset, so later loads take it
     * to 0, -1 and so on, and still fire onComplete because the check is <= 0.
     */
    private var _loadTasks = 1

    var countries = listOf<CountryModel>()

    fun load(onComplete: () -> Unit) {
        _loadScope.launch {
            val tasks = listOf(
                async {
                    // loadCountries only enqueues the request and returns, so awaitAll does not
                    // wait for the data; completion is signalled only through this callback.
                    loadCountries {
                        _loadTasks -= 1
                        loadComplete(onComplete)
                    }
                },
            )
            tasks.awaitAll()
        }
    }

    fun country(countryCode: String?): CountryModel? {
        // The match ignores case, so "us" finds "US"; a null countryCode matches nothing and
        // yields null.
        return countries.firstOrNull { it.code.lowercase() == countryCode?.lowercase() }
    }

    fun state(stateCode: String, country: CountryModel): StateModel? {
        if (country.states.isEmpty()) {
            // Fills the passed object's empty state list from the cached country with the same
            // code; this match is case-sensitive, unlike country().
            country.states = countries.firstOrNull { it.code == country.code }?.states ?: listOf()
        }

        return country.states.firstOrNull { it.code.lowercase() == stateCode.lowercase() }
    }

    private fun loadComplete(onComplete: () -> Unit) {
        if (_loadTasks <= 0) {
            onComplete()
        }
    }

    private fun loadCountries(onComplete: () -> Unit) {
        // A non-empty cache skips the network and completes at once, while an empty one, including
        // after a failed fetch, is requested again.
        if (countries.isEmpty()) {
            RequestBuilders.ProfileApi.GET.countries().enqueue(object :
                Callback<ArrayList<CountryResponseModel>> {
                override fun onResponse(
                    call: Call<ArrayList<CountryResponseModel>>,
                    response: Response<ArrayList<CountryResponseModel>>
                ) {
                    // A non-2xx response has a null body, so the list becomes empty then too, and
                    // onComplete still runs.
                    countries = response.body()?.map { it.convert() }?.toList() ?: listOf()
                    onComplete()
                }

                override fun onFailure(call: Call<ArrayList<CountryResponseModel>>, t: Throwable) {
                    countries = listOf()
                    onComplete()
                }
            })
        } else {
            onComplete()
        }
    }

    fun update(
        streetAddress: String?,
        streetAddressTwo: String?,
        city: String?,
        stateId: Int?,
        countryId: Int?,
        postalCode: String?,
        onSuccess: () -> Unit = {},
        onError: (message: String) -> Unit = {}
    ) {
        val requestBody = RequestBuilders.requestBody(
            AddressRequestModel(
                stateId = stateId,
                streetAddress = streetAddress,
                streetAddress2 = streetAddressTwo,
                city = city,
                postalCode = postalCode,
                countryId = countryId
            )
        )

        // PATCH is used only when the session has an address with a nonzero id; a missing address
        // or id 0 is sent as POST.
        val call =
            if (UserSession.profile.address != null) {
                if (UserSession.profile.address!!.id != 0) {
                    RequestBuilders.ProfileApi.PATCH.mailingAddress(content = requestBody)
                } else {
                    RequestBuilders.ProfileApi.POST.mailingAddress(content = requestBody)
                }
            } else {
                RequestBuilders.ProfileApi.POST.mailingAddress(content = requestBody)
            }

        ProfileService.call(call, true, onSuccess, onError)
    }

    fun validate(
        streetAddress: String?,
        streetAddressTwo: String?,
        city: String?,
        stateCode: String?,
        postalCode: String?,
        countryCode: String?,
        onSuccess: (response: ValidateAddressResponse) -> Unit = {},
        onError: (message: String) -> Unit = {},
    ) {
        // Joins the two street lines with a space, e.g. "12 Main St" and "Apt 4" become "12 Main
        // St Apt 4"; null fields are sent as empty strings.
        val address = if (!streetAddressTwo.isNullOrEmpty()) "$streetAddress $streetAddressTwo" else streetAddress

        val call = RequestBuilders.Get.nremtApi.validateAddress(
            streetAddress = address ?: "",
            city = city ?: "",
            state = stateCode ?: "",
            country = countryCode ?: "",
            zipCode = postalCode ?: ""
        )

        call.enqueue(object : Callback<ValidateAddressResponse> {
            override fun onResponse(
                call: Call<ValidateAddressResponse>,
                response: Response<ValidateAddressResponse>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        // Puts the caller's separate street lines back into the submitted address
                        // in place of the joined form.
                        it.submitted.streetAddress = streetAddress ?: ""
                        it.submitted.streetAddress2 = streetAddressTwo
                        onSuccess(ValidateAddressResponse(it.submitted, it.matches))
                    } ?: kotlin.run {
                        onSuccess(ValidateAddressResponse(ValidatedAddress(streetAddress = streetAddress ?: "", streetAddress2 = streetAddressTwo, city = city ?: "", state = stateCode ?: "", zipCode = postalCode ?: "", country = countryCode ?: ""), arrayListOf()))
                    }
                } else {
                    // If there is no error body, neither callback runs.
                    response.errorBody()?.use { onError(it.string()) }
                }
            }

            override fun onFailure(call: Call<ValidateAddressResponse>, t: Throwable) {
                onError(t.localizedMessage ?: "")
            }
        })
    }
}
