/*
 * Shows a radio question about volunteer status and saves the chosen answer through a presenter.
 * onViewCreated sets up the navigation bar with a Save action and creates the presenter. It then
 * calls onLoad, which fills in the question text and binds a RadioAdapter to the presenter's item
 * source. save shows a loading screen and passes the selected item's id to the presenter with two
 * callbacks. On success it refreshes the professional profile in MainActivity and returns to the
 * parent entry; on failure it shows an alert.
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
import org.garrania.android.presenters.profile.professional.provider.VolunteerStatusPresenter
import org.garrania.android.recyclerview.question.RadioAdapter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.profile.professional.IVolunteerStatus

/**
 * Screen with one radio question for volunteer status. Saving returns to the back stack entry
 * tagged with the parent tag passed in, which the arguments keep for a rebuilt fragment.
 */
class VolunteerStatusFragment : BaseFragment() {
    companion object {
        const val Tag = "VOLUNTEER_STATUS_FRAGMENT"
        private const val PARENT_TAG = "PARENT_TAG"

        /**
         * Use this factory rather than the constructor, since only it stores the parent tag that
         * _parentTag reads.
         */
        fun getInstance(parentTag: String) = VolunteerStatusFragment().apply { arguments = bundleOf(PARENT_TAG to parentTag) }
    }

    private val _title: String = "Volunteer Status"
    private lateinit var _presenter: IVolunteerStatus.Presenter
    private lateinit var _mAdapter: RadioAdapter
    /**
     * Read from the arguments each time it is used. It throws if the fragment was created without
     * getInstance.
     */
    private val _parentTag: String get() = requireArguments().getString(PARENT_TAG)!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater
                .inflate(R.layout.fragment_profile_professional_volunteer_status,
                         container,
                         false)

        return view
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupNavigation("Professional Profile",
                        actionText = "Save",
                        textAction = {save()})
        // The presenter must exist before onLoad, which asks it for the item source.
        _presenter = VolunteerStatusPresenter()
        onLoad()
    }

    /**
     * The adapter assigned here is the one save reads, so save works only after this has run.
     */
    fun onLoad() {
        requireView().findViewById<View>(R.id.volunteer_status_question)
                .findViewById<TextView>(R.id.question_text_view)
                .text = getString(R.string.volunteer_status_question)

        val source = _presenter.itemSource()
        _mAdapter = RadioAdapter(source)
        requireView().findViewById<View>(R.id.volunteer_status_question)
                .findViewById<RecyclerView>(R.id.question_recycler_view).apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = _mAdapter
                }
    }

    private fun save() {
        presentLoadingScreen("Saving $_title")
        // The id is null when nothing is selected, and the presenter receives that null as it is.
        _presenter.save(
                _mAdapter.selectedItem()?.id,
                {
                    dismissLoadingScreen()
                    (activity as MainActivity).refreshProfessionalProfile()
                    // Flag 0 means non-inclusive: entries above the one tagged with _parentTag are
                    // popped, and that tagged entry stays on top.
                    parentFragmentManager.popBackStack(_parentTag, 0)
                },
                {
                    // The loading screen is dismissed on both paths, so it never stays up after a
                    // reply.
                    dismissLoadingScreen()
                    AlertUtil.present(requireContext(), "Error", it)
                }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
