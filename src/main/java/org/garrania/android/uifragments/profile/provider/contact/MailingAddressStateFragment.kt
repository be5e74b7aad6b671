/*
 * Shows a searchable list of states and returns the chosen state's code as a fragment result.
 * getInstance stores the list and the current code in the arguments, and the private getters read
 * them back on each access. onLoad wires the search box to the adapter's filter and picks the
 * state to preselect. It then builds the adapter, whose pick callback posts the result and pops
 * the fragment off the back stack.
 */
package org.garrania.android.uifragments.profile.provider.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import org.garrania.android.R
import org.garrania.android.models.profile.provider.contact.StateModel
import org.garrania.android.recyclerview.profile.MailingAddressStateAdapter
import org.garrania.android.uifragments.common.BaseFragment

class MailingAddressStateFragment : BaseFragment() {

    companion object {
        const val Tag = "MAILING_ADDRESS_STATE_FRAGMENT"
        private const val STATES = "STATES"
        private const val STATE_CODE = "STATE_CODE"

        /**
         * The states and the current code are kept in the arguments, so the fragment rebuilt after
         * the activity is recreated has them too.
         */
        fun getInstance(states: List<StateModel>, stateCode: String?) = MailingAddressStateFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(STATES, ArrayList(states))
                putString(STATE_CODE, stateCode)
            }
        }
    }

    /**
     * Needs the fragment to be made by getInstance; without the STATES entry the !! throws.
     */
    private val _states: List<StateModel> get() = requireArguments().getParcelableArrayList(STATES)!!
    /**
     * Null when getInstance got a null code, which leaves no state preselected.
     */
    private val _stateCode: String? get() = requireArguments().getString(STATE_CODE)
    private lateinit var _mAdapter: MailingAddressStateAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile_mailing_address_state, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupNavigation("Select state")
        onLoad()
    }

    private fun onLoad() {
        requireView().findViewById<SearchView>(R.id.mailing_address_state_searchview)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // Re-filters the state list on each text change; returning false keeps the
                    // SearchView's default handling.
                    _mAdapter.filter.filter(newText)
                    return false
                }
            })

        // Resolve the preselected state by code, then match it by name in the list
        val model = _states.firstOrNull { item -> item.code.toLowerCase(Locale.ROOT) == _stateCode?.toLowerCase(Locale.ROOT) }
        // The name lookup returns the first state whose lower-case name equals the found state's,
        // so when two entries share a name the earlier one is preselected.
        val latestVersion = _states.firstOrNull { item -> item.name.toLowerCase(Locale.ROOT) == model?.name?.toLowerCase(Locale.ROOT) }

        _mAdapter = MailingAddressStateAdapter(_states, latestVersion) {
            // The pick goes back as the fragment result under Tag, with key "STATE_CODE_TAG", so it
            // reaches the mailing address screen now shown, also one rebuilt with the activity.
            parentFragmentManager.setFragmentResult(Tag, bundleOf(Pair("STATE_CODE_TAG", it.code)))
            // Leaves the picker after the result is set, so the previous screen comes back.
            parentFragmentManager.popBackStack()
            return@MailingAddressStateAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.mailing_address_state_recyclerview).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = _mAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
