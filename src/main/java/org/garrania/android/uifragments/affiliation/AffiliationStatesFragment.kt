package org.garrania.android.uifragments.affiliation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.models.profile.provider.contact.StateModel
import org.garrania.android.recyclerview.profile.MailingAddressStateAdapter
import org.garrania.android.services.agency.AffiliateService
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil

class AffiliationStatesFragment : BaseFragment() {

    private val _stateCode: String? get() = requireArguments().getString(STATE_CODE)
    private val _requestKey: String get() = requireArguments().getString(REQUEST_KEY)!!
    private var _states: List<StateModel> = listOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_mailing_address_state, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupNavigation("Select State")

        this.onLoad()
    }

    /***** ON LOAD *****/
    private fun onLoad() {
        presentLoadingScreen("Loading")

        AffiliateService.states({ states ->
            val searchView = requireView().findViewById<SearchView>(R.id.mailing_address_state_searchview)
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return false
                }

                // Returning false leaves SearchView's default handling in place. _mAdapter is
                // assigned further down in this same callback.
                override fun onQueryTextChange(newText: String?): Boolean {
                    this@AffiliationStatesFragment._mAdapter.filter.filter(newText)
                    return false
                }

            })

            this._states = states
            // Code match ignores case, so "tx" finds "TX"; a null _stateCode or no match leaves
            // destinationState null.
            val _state = this._states.firstOrNull { it.code.lowercase() == this._stateCode?.lowercase() }

            // Looks the matched state up again by name, ignoring case, and gets the first entry
            // with that name.
            val destinationState = this._states.firstOrNull {
                it.name.lowercase() == _state?.name?.lowercase()
            }

            _mAdapter = MailingAddressStateAdapter(this._states, destinationState, {
                    state ->

                val bundle = Bundle()
                bundle.putString("AGENCY_STATE_TAG", state.name)

                // The chosen state's name goes back under "AGENCY_STATE_TAG" as the fragment result
                // under the caller's request key, so it reaches the screen below, also one rebuilt
                // with the activity.
                parentFragmentManager.setFragmentResult(_requestKey, bundle)
                // Pops this picker's back-stack entry (named by its tag) with the loading entries
                // above it, whose count grows when the picker is rebuilt with the activity.
                parentFragmentManager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            )

            val recyclerView: RecyclerView = requireView().findViewById(R.id.mailing_address_state_recyclerview)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = _mAdapter

            dismissLoadingScreen()
        }, {error ->
            dismissLoadingScreen()
            val context = requireContext()
            parentFragmentManager.popBackStackImmediate()
            AlertUtil.present(context, "Error", error)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Assigned only when states load; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var _mAdapter: MailingAddressStateAdapter

    companion object {
        const val Tag = "AFFILIATION_STATE_FRAGMENT"
        private const val STATE_CODE = "STATE_CODE"
        private const val REQUEST_KEY = "REQUEST_KEY"

        /**
         * The state code and the request key of the caller's result listener are kept in the
         * arguments, so the fragment rebuilt after the activity is recreated has them too.
         */
        fun getInstance(stateCode: String?, requestKey: String) = AffiliationStatesFragment().apply { arguments = bundleOf(STATE_CODE to stateCode, REQUEST_KEY to requestKey) }
    }
}
