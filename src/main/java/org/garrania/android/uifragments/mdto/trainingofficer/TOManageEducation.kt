/*
 * Shows the education components of one agency course at a given registration level, and opens a
 * component's details when it is tapped. getInstance packs the course and the level's id into the
 * arguments, and onViewCreated reads them back, shows a loading view and builds the presenter with
 * this fragment as its view. The presenter answers through onEducationRetrieved or onError, and
 * each of these first pops the parent back stack.
 */
package org.garrania.android.uifragments.mdto.trainingofficer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import org.garrania.android.R
import org.garrania.android.enumerations.user.details.RegLevel
import org.garrania.android.models.mdto.to.AgencyCourse
import org.garrania.android.models.mdto.to.TOLevelModel
import org.garrania.android.presenters.mdto.TOManageEducationPresenter
import org.garrania.android.uifragments.common.Loading
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.mdto.ITrainingOfficerManageEducation

class TOManageEducation : Fragment(), ITrainingOfficerManageEducation.View {

    val layout : Int =
            R.layout.fragment_simple_list_no_search

    lateinit var presenter : ITrainingOfficerManageEducation.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val regLevel = requireArguments().getInt(REG)

        parentFragmentManager.run {
            Loading.showLoadingFragment(
                this,
                R.id.simple_list_container
            )
        }

        // A missing course argument falls back to a default AgencyCourse instead of failing, so
        // the presenter always gets a course.
        presenter = TOManageEducationPresenter(this,requireArguments().getParcelable(COURSE) ?: AgencyCourse(),regLevel)

        requireView().findViewById<AppCompatTextView>(R.id.navigationBarTitle).apply {
            text = RegLevel.fromId(regLevel).description
        }

        requireView().findViewById<AppCompatImageButton>(R.id.navigationBarBack).setOnClickListener {
            parentFragmentManager.popBackStackImmediate()
        }

    }

    override fun onError(err: String) {
        parentFragmentManager.popBackStackImmediate()
        AlertUtil.present(
            requireContext(),
            message = err
        )
    }

    override fun onEducationRetrieved(level: TOLevelModel) {
        parentFragmentManager.popBackStackImmediate()
        requireView().findViewById<ListView>(R.id.list_view).apply {
            adapter = ArrayAdapter(
                requireContext(),
                R.layout.list_cell_simple,
                org.garrania.android.production.R.id.rowTextView,
                level.component.map { it.name }
            )

            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                val selectedComponent = level.component[position]
                // The course and level are read again from this fragment's arguments, with the
                // same default course as in onViewCreated.
                addFragment(TOComponentDetails.getInstance(
                    selectedComponent,
                    requireArguments().getParcelable(COURSE) ?: AgencyCourse(),
                    requireArguments().getInt(REG)
                ))
            }
        }

    }

    fun addFragment(
        fragment: Fragment,
        fragmentTag: String = "",
        transactionTag: String = fragmentTag
    ) {
        // Adding on top of primary_container, rather than replacing, keeps this list underneath,
        // and the back-stack entry lets a back press remove the new fragment.
        // commitAllowingStateLoss lets the commit go through even after state is saved, at the
        // risk of losing it on restore.
        parentFragmentManager.beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(transactionTag).commitAllowingStateLoss()
    }

    companion object {
        /**
         * These keys are shared by getInstance and by the reads in onViewCreated and the click
         * listener.
         */
        val COURSE = "Course"
        val REG = "Reg"

        fun getInstance(
            course: AgencyCourse,
            regLevel: RegLevel
        ) : TOManageEducation = TOManageEducation().apply {
            arguments = Bundle().apply {
                putParcelable(COURSE,course)
                // The level is stored as its id, not as the enum, and onViewCreated turns it back
                // with RegLevel.fromId for the title.
                putInt(REG,regLevel.id)
            }
        }
    }

}
