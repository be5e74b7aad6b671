/*
 * Shows one single-choice question about EMS employment status as a radio list and saves the
 * selected option through a presenter. onViewCreated wires the Save action, creates the presenter,
 * then calls onLoad, which builds the adapter from the presenter's items. Save sends the selected
 * item's id; on success it refreshes the activity's professional profile and pops back to the
 * parent entry, and on failure it shows an alert.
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
import org.garrania.android.presenters.profile.professional.provider.ServiceStatusPresenter
import org.garrania.android.recyclerview.question.RadioAdapter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.profile.professional.IServiceStatus

/**
 * _parentTag names the back-stack entry to return to once the save succeeds. It is kept in the
 * arguments, so the fragment rebuilt after the activity is recreated has it too.
 */
class ServiceStatusFragment : BaseFragment() {

    /**
     * Read from the arguments on each access; this throws if getInstance was not used or the key
     * is missing.
     */
    private val _parentTag: String get() = requireArguments().getString(PARENT_TAG)!!

    private lateinit var _presenter: IServiceStatus.Presenter

    // adapter for recycler view
    private lateinit var _mAdapter: RadioAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_professional_ems_employment_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupNavigation("Professional Profile", 0, null, "Save", {
            save()
        })

        // Must be set before onLoad, which takes the list items from it.
        this._presenter = ServiceStatusPresenter()
        this.onLoad()
    }

    fun onLoad() {

        // question
        val question: TextView = requireView().findViewById<View>(R.id.service_status_question).findViewById(R.id.question_text_view)
        question.text = getString(R.string.service_status_question)

        // Built without a selection callback, since no other view depends on the choice.
        this._mAdapter = RadioAdapter(_presenter.itemSource())

        val recyclerView: RecyclerView = requireView().findViewById<View>(R.id.service_status_question).findViewById(R.id.question_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = this._mAdapter
    }

    private fun save() {

        presentLoadingScreen("Saving EMS Employment Status")

        // This is null when nothing is selected, and it is passed to the presenter unchanged.
        val id = _mAdapter.selectedItem()?.id

        this._presenter.save(id, {
            //success
            dismissLoadingScreen()
            (activity as MainActivity).refreshProfessionalProfile()
            // With flags 0 this pops the entries above the parent-tagged entry and keeps that
            // entry itself.
            parentFragmentManager.popBackStack(_parentTag, 0)
        }, {
            //failure
            dismissLoadingScreen()
            // The presenter's failure value is shown as the alert message.
            AlertUtil.present(requireContext(), "Error", it)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val Tag = "SERVICE_STATUS_FRAGMENT"
        private const val PARENT_TAG = "PARENT_TAG"

        /**
         * The parent tag reaches the fragment only through these arguments, which also survive
         * when the fragment is recreated.
         */
        fun getInstance(parentTag: String) = ServiceStatusFragment().apply { arguments = bundleOf(PARENT_TAG to parentTag) }
    }

}
