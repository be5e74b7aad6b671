/*
 * Shows a searchable list of countries for a mailing address and sends the chosen country's code
 * back through the ResultReceiver given to the constructor. onViewCreated sets the title and calls
 * onLoad. onLoad wires the search box to the adapter's filter, picks the country to preselect and
 * attaches the adapter to the RecyclerView. The adapter's pick callback sends the code and leaves
 * the back stack.
 */
package org.garrania.android.uifragments.profile.provider.contact

import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import org.garrania.android.R
import org.garrania.android.recyclerview.profile.MailingAddressCountryAdapter
import org.garrania.android.services.profile.provider.MailingAddressService
import org.garrania.android.uifragments.common.BaseFragment

class MailingAddressCountryFragment(countryCode: String?, receiver: ResultReceiver) : BaseFragment() {

    companion object {
        const val Tag = "MAILING_ADDRESS_COUNTRY_FRAGMENT"
    }

    /**
     * A null code, or one that no country has, leaves model null, so the name match below finds
     * nothing and no country is preselected.
     */
    private var _countryCode = countryCode
    private val _receiver = receiver
    private lateinit var _mAdapter: MailingAddressCountryAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile_mailing_address_country, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupNavigation("Select Country")
        onLoad()
    }

    private fun onLoad() {
        requireView().findViewById<SearchView>(R.id.mailing_address_country_searchview)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // Filters the adapter on each text change; _mAdapter is lateinit and is
                    // assigned further down in this same method.
                    _mAdapter.filter.filter(newText)
                    return false
                }
            })

        // Resolve the preselected country by code, then match it by name in the list
        val model = MailingAddressService.countries.firstOrNull { item -> item.code == _countryCode }
        val list = MailingAddressService.countries
        // Example: code "US" finds a country named "United States", and then the first list entry
        // whose name is "united states" in lower case is passed to the adapter.
        val latestVersion = list.firstOrNull { item -> item.name.toLowerCase(Locale.ROOT) == model?.name?.toLowerCase(Locale.ROOT) }

        _mAdapter = MailingAddressCountryAdapter(list, latestVersion) {
            // Result code 0, with the code under the key "COUNTRY_CODE_TAG".
            _receiver.send(0, bundleOf(Pair("COUNTRY_CODE_TAG", it.code)))
            parentFragmentManager.popBackStack()
            return@MailingAddressCountryAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.mailing_address_country_recyclerview).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = _mAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
