/*
 * Builds the gender edit screen from the layout's gender question block. It titles the block and
 * fills its list with a CheckboxAdapter over GenderPresenter.itemSource(). The Save action in the
 * navigation bar calls saveGender, which sends the first checked id to the presenter behind a
 * loading screen. On success it refreshes the profile on MainActivity and pops back to the entry
 * named by parentTag; on failure it dismisses the loading screen and shows an error alert. onLoad
 * depends on _presenter, so the presenter is assigned just before it.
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
import org.garrania.android.presenters.profile.provider.demographic.GenderPresenter
import org.garrania.android.recyclerview.question.CheckboxAdapter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil

class GenderFragment(parentTag: String) : BaseFragment() {
    /**
     * Back-stack entry name that the screen returns to once the gender is saved.
     */
    private val _parentTag: String = parentTag
    private lateinit var _presenter: GenderPresenter
    private lateinit var _mAdapter: CheckboxAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_profile_gender, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The action lambda is only kept at this point; saveGender runs when Save is tapped, after
        // the presenter and adapter below exist.
        this@GenderFragment.setupNavigation(
            title = "Edit Demographic Info",
            actionText = "Save",
            textAction = {
                this@GenderFragment.saveGender()
            }
        )

        // Must come before onLoad, since the adapter's items are read from this presenter.
        this._presenter = GenderPresenter(this@GenderFragment)
        this@GenderFragment.onLoad()
    }

    fun onLoad() {
        this@GenderFragment.requireView().findViewById<View>(R.id.gender_question)
            .findViewById<TextView>(R.id.question_text_view).text =
            this@GenderFragment.getString(R.string.gender)

        // Kept as a field so saveGender can read the current selection from it.
        this@GenderFragment._mAdapter = CheckboxAdapter(this@GenderFragment._presenter.itemSource())
        this@GenderFragment.requireView().findViewById<View>(R.id.gender_question)
            .findViewById<RecyclerView>(R.id.question_recycler_view).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@GenderFragment._mAdapter
            }
    }

    private fun saveGender() {
        this@GenderFragment.presentLoadingScreen("Saving Gender")

        // Sends only the first checked item's id, or null when none is checked, so at most one
        // gender is saved. On success, flag 0 pops everything above the _parentTag entry and
        // leaves that entry on top. The cast expects the host activity to be a MainActivity.
        this._presenter.save(
            this@GenderFragment._mAdapter.selectedItems().firstOrNull()?.id,
            onSuccess = {
                this@GenderFragment.dismissLoadingScreen()
                (this@GenderFragment.activity as MainActivity).refreshProfile()
                this@GenderFragment.parentFragmentManager.popBackStack(
                    this@GenderFragment._parentTag,
                    0
                )
            },
            onError = {
                this@GenderFragment.dismissLoadingScreen()
                AlertUtil.present(this@GenderFragment.requireContext(), "Error", it)
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val Tag: String = "GENDER_FRAGMENT"
    }
}
