/*
 * Base class for the course wizard's step fragments, which all share one CoursePresenter holding
 * the current step and course data. next and previous hide the keyboard and move the presenter's
 * step. They then call navigate, which maps the new step to its fragment and swaps it in under the
 * "COURSE_WIZARD" tag. navigation hands setupNavigation a lambda calling previous and one calling
 * cancel. cancel asks for confirmation only when the presenter reports changes.
 */
package org.garrania.android.uifragments.education.course

import androidx.fragment.app.Fragment
import org.garrania.android.R
import org.garrania.android.enumerations.education.course.CourseStepEnum
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.uifragments.common.BaseFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.utility.UtilFunctions
import org.garrania.android.views.education.course.ICourse

open class CourseFragment(coursePresenter: CoursePresenter) : BaseFragment(), ICourse.View {
    var presenter: CoursePresenter = coursePresenter
    /**
     * Copies the constructor's presenter once; later assignments to presenter do not update this
     * field.
     */
    var coursePresenter = presenter

    fun title(): String {
        // An id of 0 picks the add-course title; any other id picks the edit title.
        return if (presenter.id == 0) {
            getString(R.string.add_course)
        }
        else {
            getString(R.string.edit_course)
        }
    }

    fun navigation() {
        setupNavigation(title(), 0, { previous() }, null, null, R.drawable.ic_baseline_clear_24) {
            cancel()
        }
    }

    override fun next() {
        UtilFunctions.hideKeyboard(requireView())
        presenter.next()
        navigate()
    }

    override fun previous() {
        UtilFunctions.hideKeyboard(requireView())
        presenter.previous()
        navigate()
    }

    fun cancel() {
        if (presenter.hasChanges()) {
            // "No" does nothing, and "Yes" pops back to the parentTag entry. Flag 0 makes the pop
            // non-inclusive, so that entry itself stays on the stack.
            AlertUtil.present(requireContext(), "", "Are you sure you want to cancel updating a course?", "No", {  }, "Yes", { parentFragmentManager.popBackStackImmediate(presenter.parentTag, 0) })
        }
        else {
            parentFragmentManager.popBackStackImmediate(presenter.parentTag, 0)
        }
    }

    fun navigate() {
        val fragment: Fragment?

        when (presenter.currentStep) {
            // The return is required: fragment is a val left unassigned on this path, so the code
            // below must not run.
            CourseStepEnum.CANCEL -> { cancel(); return }
            CourseStepEnum.COURSE_AGENCY -> fragment = CourseAgencyFragment(presenter)
            CourseStepEnum.COURSE_RECERTIFICATION_MODEL -> fragment = CourseRecertificationModelFragment(presenter)
            CourseStepEnum.COURSE_TYPE -> fragment = CourseTypeFragment(presenter)
            CourseStepEnum.COURSE_NAME -> fragment = CourseNameFragment(presenter, false)
            CourseStepEnum.COURSE_NAME_INPUT -> fragment = CourseNameFragment(presenter, true)
            CourseStepEnum.COMPLETION_DATE -> fragment = CourseCompletionDateFragment(presenter)
            CourseStepEnum.DESCRIPTION -> fragment = CourseDescriptionFragment(presenter)
            // Both steps open CourseDurationFragment, which chooses between credits and hours from
            // presenter.type.
            CourseStepEnum.DURATION -> fragment = CourseDurationFragment(presenter)
            CourseStepEnum.CREDIT_HOURS -> fragment = CourseDurationFragment(presenter)
            CourseStepEnum.ATTACHMENT -> fragment = CourseAttachmentFragment(presenter)
            CourseStepEnum.PROVIDER_TAUGHT -> fragment = CourseSelfTaughtFragment(presenter)
            CourseStepEnum.LIVE_INSTRUCTOR -> fragment = CourseInstructorPresentFragment(presenter)
            CourseStepEnum.INSTRUCTOR -> fragment = CourseInstructorFragment(presenter)
            CourseStepEnum.SPONSOR -> fragment = CourseSponsorFragment(presenter)
            CourseStepEnum.APPROVED_BY -> fragment = CourseApprovedByFragment(presenter)
            CourseStepEnum.APPROVER -> fragment = CourseApproverFragment(presenter, true)
            CourseStepEnum.STATE_APPROVER -> fragment = CourseApproverFragment(presenter, false)
            CourseStepEnum.COUNTRY -> fragment = CourseCountryFragment(presenter)
            CourseStepEnum.STATE -> fragment = CourseStateFragment(presenter)
            CourseStepEnum.CITY -> fragment = CourseCityFragment(presenter)
            CourseStepEnum.REVIEW -> fragment = CourseReviewFragment(presenter)
            else -> fragment = null
        }

        if (fragment != null) {
            // The fragment last added under the wizard tag is removed before the new step's
            // fragment is added under the same tag.
            val previousFragment = parentFragmentManager.findFragmentByTag("COURSE_WIZARD")
            if (previousFragment != null) {
                parentFragmentManager.beginTransaction().remove(previousFragment).commit()
            }
            addFragment(fragment, "COURSE_WIZARD")
        }
        else {
            // A step with no mapped fragment pops the top back-stack entry immediately.
            parentFragmentManager.popBackStackImmediate()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
