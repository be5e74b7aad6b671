/*
 * Shows an education menu whose entries depend on the current user role and certification state,
 * and opens the chosen screen over it. onViewCreated picks a string-array resource by role, drops
 * "Manage Education" when there is no current registration, and binds the result to a
 * RecyclerView. Taps are dispatched by the label text itself, so labels in the array resources
 * must match the strings in handleButtonClick exactly. Every destination is added to
 * R.id.primary_container through the parent fragment manager and pushed on the back stack.
 */
package org.garrania.android.uifragments.provider.education

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.enumerations.user.access.Rights
import org.garrania.android.models.UserSession
import org.garrania.android.models.education.course.Course
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.recyclerview.common.SingleTextFieldAdapter
import org.garrania.android.resources.VerbiageResource
import org.garrania.android.services.agency.TrainingOfficerService
import org.garrania.android.uifragments.education.course.CourseAgencyFragment
import org.garrania.android.uifragments.education.course.CourseFragment
import org.garrania.android.uifragments.education.course.CourseTypeFragment
import org.garrania.android.uifragments.mdto.trainingofficer.TrainingOfficerTranscriptFragment
import org.garrania.android.uifragments.provider.education.mods.ModsClassList
import org.garrania.android.uifragments.provider.education.mods.ModsLogList
import org.garrania.android.utility.AlertUtil

class Education : Fragment() {
    /**
     * Menu layout; it must contain a RecyclerView with id menu_rv, which onViewCreated looks up.
     */
    val layout = R.layout.fragment_menu

    companion object {
        fun getInstance(): Education {
            return Education()
        }

        /**
         * Passed as the parent tag to every CoursePresenter built in getAddCourseFragment.
         */
        const val Tag = "EDUCATION_FRAGMENT"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a current registration, "Manage Education" is not offered
        val array: Array<String> = if(UserSession.certification.currentRegistration != null){
                getArray()
            }
            else{
                val tempArray =  getArray()
                val tempList = tempArray.toMutableList()
                // Removes every entry equal to the label; if the role's array has no such entry,
                // the list is unchanged.
                tempList.removeAll { it == "Manage Education" }
                tempList.toTypedArray()
            }

        view.findViewById<RecyclerView>(R.id.menu_rv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The click lambda indexes the same filtered array the adapter shows, so a tap at
            // position 1 yields the label displayed at position 1.
            adapter = SingleTextFieldAdapter(
                R.layout.list_cell_menu_button,
                array
                ) { index -> handleButtonClick(array[index]) }
        }
    }

    private fun getArray(): Array<String> {
        // MODS and MODS_ADMIN share one list, and any other role falls through to the my-cert
        // list.
        val arrayResourceId = when (UserSession.navigation.currentRole()) {
            Rights.TRAINING_OFFICER -> R.array.education_options_training_officer
            Rights.MODS, Rights.MODS_ADMIN -> R.array.education_options_mods
            else -> R.array.education_options_my_cert
        }
        return resources.getStringArray(arrayResourceId)
    }

    private fun handleButtonClick(label: String) {
        // A label with no branch here does nothing when tapped.
        when (label) {
            "View Courses" -> addFragment(TrainingOfficerTranscriptFragment.getInstance(), TrainingOfficerTranscriptFragment.tag)
            "MODS Class List" -> addFragment(ModsClassList.getInstance())
            "Add Course" -> addFragment(getAddCourseFragment())
            "MODS Log List" -> addFragment(ModsLogList.getInstance())
            "Manage Education" -> manageEducationClick()
            "View Transcript" -> addFragment(ProviderTranscriptFragment(), "ProviderTranscriptFragment")
        }
    }

    fun getAddCourseFragment(): CourseFragment {
        return when(UserSession.navigation.currentRole())
        {
            Rights.TRAINING_OFFICER -> {
                // With two or more affiliations the officer picks an agency first. Otherwise the
                // course is prefilled from the first affiliation, which must exist because first()
                // throws on an empty list.
                if(TrainingOfficerService.affiliations.size > 1)
                {
                    CourseAgencyFragment(
                        CoursePresenter(
                            Course(isAgencyCourse = true),
                            Tag
                        )
                    )
                }
                else
                {
                    CourseTypeFragment(
                        CoursePresenter(
                            course = Course(
                                isAgencyCourse = true,
                                agencyId = TrainingOfficerService.affiliations.first().agency.agencyId,
                                agencyName = TrainingOfficerService.affiliations.first().agency.name
                            ),
                            parentTag = Tag
                        )
                    )
                }
            }
            else ->
            {
               // Roles other than training officer get a blank, non-agency course.
               CourseTypeFragment(
                    CoursePresenter(
                            Course(),
                            Tag
                        )
                    )
            }

        }
    }

    private fun manageEducationClick() {
        // MOD status is checked before the pending application. A MOD with a pending application
        // therefore sees the MODS message. A missing message falls back to an empty alert body.
        if (UserSession.certification.isMod) {
            AlertUtil.present(
                requireContext(),
                getString(R.string.unavailable),
                VerbiageResource.verbiageStaticMessages.modsEducation ?: ""
            )
        }
        else if (UserSession.certification.hasPendingApplication) {
            AlertUtil.present(
                requireContext(),
                getString(R.string.unavailable),
                VerbiageResource.verbiageStaticMessages.pendingApplication ?: ""
            )
        }
        else {
            addFragment(ManageEducation(), "ManageEducationFragment")
        }
    }

    /**
     * fragmentTag defaults to an empty string, and transactionTag defaults to whatever fragmentTag
     * is. commitAllowingStateLoss commits even after the state has been saved, so the transaction
     * may be missing if the activity is later restored.
     */
    fun addFragment(fragment: Fragment, fragmentTag: String="", transactionTag: String=fragmentTag) {
        this.parentFragmentManager
            .beginTransaction()
            .add(R.id.primary_container, fragment, fragmentTag)
            .addToBackStack(transactionTag)
            .commitAllowingStateLoss()

    }
}
