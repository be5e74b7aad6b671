/*
 * Shows one single-choice question on highest education, filled from HighestEducationPresenter,
 * and saves the chosen item's id through that presenter when the Save action set up by
 * setupNavigation is pressed. onViewCreated builds the presenter before onLoad, which needs it for
 * the item list and creates the RadioAdapter that save later reads. On success, save posts an
 * empty fragment result under Tag, refreshes the professional profile in MainActivity and pops
 * back to the parent entry. On failure, it shows the error message in an alert.
 */
package org.garrania.android.uifragments.profile.professional.provider

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.presenters.profile.professional.provider.HighestEducationPresenter
import org.garrania.android.recyclerview.question.RadioAdapter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.profile.professional.IHighestEducation

class HighestEducationFragment : BaseFragment() {

    /**
     * Read with !!, so the fragment must come from getInstance, or save throws when it reaches
     * popBackStack.
     */
    private val _parentTag: String get() = requireArguments().getString(PARENT_TAG)!!
    private lateinit var _presenter: IHighestEducation.Presenter
    private lateinit var _mAdapter: RadioAdapter

    companion object {
        const val Tag = "HIGHEST_EDUCATION_FRAGMENT"
        private const val PARENT_TAG = "PARENT_TAG"

        /**
         * Puts the parent back-stack name in the arguments, where _parentTag reads it back.
         */
        fun getInstance(parentTag: String) = HighestEducationFragment().apply { arguments = bundleOf(PARENT_TAG to parentTag) }
    }

    /*
    ** Lifecycle Functions
    */

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState: Bundle?) : View? {

        return inflater.inflate(R.layout.fragment_profile_professional_highest_education, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Save triggers save(), which depends on _mAdapter being assigned in onLoad.
        setupNavigation("Professional Profile", actionText = "Save", textAction = { save() })

        // Must be set before onLoad, which takes the item list from it.
        _presenter = HighestEducationPresenter()

        onLoad()
    }

    /*
    ** Event Methods
    */

    fun onLoad() {

        val highestEducation = requireView().findViewById<View>(R.id.highest_education_question)
        highestEducation.findViewById<TextView>(R.id.question_text_view).text = getString(R.string.highest_education_question)

        val list = _presenter.itemSource()
        // No selection callback is passed; this question offers only the listed choices.
        _mAdapter = RadioAdapter(list)

        val recyclerView = highestEducation.findViewById<RecyclerView>(R.id.question_recycler_view)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = _mAdapter
        }
    }

    private fun save() {

        presentLoadingScreen("Saving Highest Education")

        // This is null when no choice is selected and is handed to the presenter unchanged.
        val selectedId = _mAdapter.selectedItem()?.id
        _presenter.save(selectedId, {

            // Report the save as the fragment result under Tag, so it reaches the screen below now
            // shown, also one rebuilt with the activity
            parentFragmentManager.setFragmentResult(Tag, bundleOf())

            dismissLoadingScreen()

            // If saving is successful Initiate the call to refresh the profile details
            (activity as MainActivity).refreshProfessionalProfile()
            // Flag 0 removes the entries added after the one named _parentTag and keeps that
            // entry, returning to the parent screen.
            parentFragmentManager.popBackStack(_parentTag, 0)
        }, {
            dismissLoadingScreen()
            // The failure callback's argument is the message shown in the alert, and the fragment
            // stays on screen.
            AlertUtil.present(requireContext(), "Error", it)
        })
    }

    /*
    ** Supporting Methods
    */

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
