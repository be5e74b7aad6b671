/*
 * Builds the race edit screen, where several races can be checked at once. onViewCreated wires the
 * Save action, creates RacePresenter, and then onLoad fills the race question block with a
 * CheckboxAdapter over the presenter's items. Saving sends two id lists, one for checked items and
 * one for unchecked items, to the presenter behind a loading screen. On success it refreshes the
 * profile and pops back to the parent entry; on failure it shows an error alert. The parent tag is
 * passed through getInstance and read back from the arguments.
 */
package org.garrania.android.uifragments.profile.provider.demographic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.garrania.android.R
import org.garrania.android.presenters.profile.provider.demographic.RacePresenter
import org.garrania.android.recyclerview.question.CheckboxAdapter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil

/**
 * parentTag names the back-stack entry shown again after races are saved. It is kept in the
 * arguments, so the fragment rebuilt after the activity is recreated has it too.
 */
class RaceFragment : BaseFragment() {
    /**
     * Read from the arguments on every access. The !! throws if the fragment was built without a
     * PARENT_TAG argument, so instances should come from getInstance.
     */
    private val _parentTag: String get() = requireArguments().getString(PARENT_TAG)!!
    private lateinit var _presenter: RacePresenter
    private lateinit var _mAdapter: CheckboxAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_profile_race, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stores only the action; saveRaces runs on a later tap, once _presenter and _mAdapter are
        // assigned below.
        this@RaceFragment.setupNavigation(
            title = "Edit Demographic Info",
            actionText = "Save",
            textAction = {
                this@RaceFragment.saveRaces()
            }
        )

        // Assigned before onLoad, because onLoad builds the adapter from this presenter's
        // itemSource().
        this._presenter = RacePresenter(this@RaceFragment)
        this@RaceFragment.onLoad()
    }

    fun onLoad() {
        this@RaceFragment.requireView().findViewById<View>(R.id.race_question)
            .findViewById<TextView>(R.id.question_text_view).text =
            this@RaceFragment.getString(R.string.race)

        // Held in a field so saveRaces can later query both the selected and the deselected items.
        this@RaceFragment._mAdapter = CheckboxAdapter(this@RaceFragment._presenter.itemSource())
        this@RaceFragment.requireView().findViewById<View>(R.id.race_question)
            .findViewById<RecyclerView>(R.id.question_recycler_view).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@RaceFragment._mAdapter
            }
    }

    private fun saveRaces() {
        this@RaceFragment.presentLoadingScreen("Saving Race")

        // Both lists are sent, so the save carries what was left unchecked as well as what was
        // checked. For example, with four races and one checked, the first list holds one id and
        // the second holds three. With nothing checked, the first list is empty.
        this._presenter.save(
            this@RaceFragment._mAdapter.selectedItems().map {
                it.id
            },
            this@RaceFragment._mAdapter.deselectedItems().map {
                it.id
            },
            onSuccess = {
                this@RaceFragment.dismissLoadingScreen()
                (this@RaceFragment.requireActivity() as MainActivity).refreshProfile()
                this@RaceFragment.parentFragmentManager.popBackStack(
                    this@RaceFragment._parentTag,
                    0
                )
            },
            onError = {
                this@RaceFragment.dismissLoadingScreen()
                AlertUtil.present(this@RaceFragment.requireContext(), "Error", it)
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val Tag: String = "RACE_FRAGMENT"
        private const val PARENT_TAG = "PARENT_TAG"

        /**
         * Puts parentTag into the arguments Bundle under PARENT_TAG, where _parentTag reads it
         * back.
         */
        fun getInstance(parentTag: String) = RaceFragment().apply { arguments = bundleOf(PARENT_TAG to parentTag) }
    }
}
