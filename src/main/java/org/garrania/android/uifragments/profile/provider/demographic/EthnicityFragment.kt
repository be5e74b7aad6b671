/*
 * Builds the ethnicity edit screen: the layout's ethnicity question block gets its title and a
 * checkbox list whose items come from EthnicityPresenter.itemSource(). Tapping Save in the
 * navigation bar shows a loading screen and hands the first checked item's id to the presenter. On
 * success the profile is refreshed on MainActivity and the back stack returns to the entry named
 * by parentTag; on failure the error text is shown in an alert. The presenter has to exist before
 * onLoad runs, because onLoad reads its item source to build the adapter.
 */
package org.garrania.android.uifragments.profile.provider.demographic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.presenters.profile.provider.demographic.EthnicityPresenter
import org.garrania.android.recyclerview.question.CheckboxAdapter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil

class EthnicityFragment(parentTag: String) : BaseFragment() {
    /**
     * Name of the back-stack entry that is shown again after a successful save.
     */
    private val _parentTag: String = parentTag
    private lateinit var _presenter: EthnicityPresenter
    private lateinit var _mAdapter: CheckboxAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_profile_ethnicity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the lambda is stored here, and save() runs on a later tap, by which time _presenter
        // and _mAdapter have been set below.
        this@EthnicityFragment.setupNavigation(
            title = "Edit Demographic Info",
            actionText = "Save",
            textAction = {
                this@EthnicityFragment.save()
            }
        )

        // Created before onLoad, which calls itemSource() on it; a new presenter is made each time
        // the view is created.
        this._presenter = EthnicityPresenter(this@EthnicityFragment)
        this@EthnicityFragment.onLoad()
    }

    fun onLoad() {
        this@EthnicityFragment.requireView().findViewById<View>(R.id.ethnicity_question)
            .findViewById<TextView>(R.id.question_text_view).text =
            this@EthnicityFragment.getString(R.string.ethnicity)

        // The adapter is kept in a field because save() later asks it which items are checked.
        this@EthnicityFragment._mAdapter = CheckboxAdapter(this@EthnicityFragment._presenter.itemSource())
        this@EthnicityFragment.requireView().findViewById<View>(R.id.ethnicity_question)
            .findViewById<RecyclerView>(R.id.question_recycler_view).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@EthnicityFragment._mAdapter
            }
    }

    private fun save() {
        this@EthnicityFragment.presentLoadingScreen("Saving Ethnicity")

        // Only the first selected item is sent, so at most one ethnicity id is saved, and the id
        // is null when nothing is checked. On success, popBackStack with flag 0 removes every
        // entry above the one named _parentTag but keeps that entry. The cast requires the host
        // activity to be a MainActivity.
        this._presenter.save(
            this@EthnicityFragment._mAdapter.selectedItems().firstOrNull()?.id,
            onSuccess = {
                this@EthnicityFragment.dismissLoadingScreen()
                (this@EthnicityFragment.activity as MainActivity).refreshProfile()
                this@EthnicityFragment.parentFragmentManager.popBackStack(
                    this@EthnicityFragment._parentTag,
                    0
                )
            },
            onError = {
                this@EthnicityFragment.dismissLoadingScreen()
                AlertUtil.present(this@EthnicityFragment.requireContext(), "Error", it)
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val Tag: String = "ETHNICITY_FRAGMENT"
    }
}
