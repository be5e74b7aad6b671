package org.garrania.android.uifragments.education.course

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.garrania.android.R
import org.garrania.android.enumerations.education.course.CourseStepEnum
import org.garrania.android.models.education.course.CourseReviewItemModel
import org.garrania.android.presenters.education.course.CoursePresenter
import org.garrania.android.recyclerview.education.course.CourseReviewAdapter
import org.garrania.android.uiactivities.MainActivity
import org.garrania.android.uifragments.education.trainingofficer.CourseTopicsAttendeesFragment
import org.garrania.android.utility.AlertUtil
import org.garrania.android.views.education.course.ICourseReview

/**
 * . COURSE REVIEW FRAGMENT
 *
 *      The wizard's REVIEW step, and the screen a saved course opens in from the transcripts and
 *      dashboards. It lists the course in four sections; tapping an editable row opens that step,
 *      which comes back here. The toolbar saves a new or changed course; a saved, unlocked course
 *      can be deleted, and a saved agency course leads to its topics and attendees.
 */
class CourseReviewFragment(coursePresenter: CoursePresenter) : CourseFragment(coursePresenter), ICourseReview.View {

    // <-- PROPERTIES -->

    companion object {
        const val Tag: String = "COURSE_WIZARD_REVIEW"

        fun getInstance(coursePresenter: CoursePresenter): CourseReviewFragment {
            return CourseReviewFragment(coursePresenter)
        }
    }

    /**
     * The helper alerts present on this context; the helper actions refresh education through
     * the main activity.
     */
    internal val _context: Context
        get() = requireContext()

    internal val _activity: MainActivity
        get() = requireActivity() as MainActivity

    /**
     * CourseTopicsAttendeesFragment sends result code 0 once its attendee list has reloaded. The
     * agency course is then fetched again, since attendees can lock it.
     */
    private val _attendeesReceiver: ResultReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            if (resultCode == 0) {
                presenter.agencyCourse(UpdatedCourseAction(this@CourseReviewFragment), UpdatedCourseErrorAlert(this@CourseReviewFragment))
            }
        }
    }

    init {
        presenter = coursePresenter
    }

    // <-- LIFECYCLE -->

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_course_review, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A course opened from a transcript or dashboard starts on its presenter's first step;
        // from here on every step returns to this review.
        presenter.currentStep = CourseStepEnum.REVIEW
        presenter.fromReview = true
        presenter.review()

        onLoad()
    }

    private fun onLoad() {
        requireView().findViewById<TextView>(R.id.course_wizard_title_textview).text = presenter.currentStep.title

        requireView().findViewById<Button>(R.id.course_review_save_button).setOnClickListener { save() }

        requireView().findViewById<Button>(R.id.course_review_delete_button).setOnClickListener {
            AlertUtil.present(_context, "Delete Course", "Are you sure you want to delete this course?", "No", NoOpAction, "Yes", DeleteCourseAction(this))
        }

        requireView().findViewById<Button>(R.id.course_review_topics_attendees_button).setOnClickListener { topicsAndAttendees() }

        loadNavigation()
    }

    /**
     * Sets up the toolbar, the rows and the buttons. Everything here depends on whether the course
     * is saved and locked, so it runs again when the agency course has been fetched again.
     */
    fun loadNavigation() {
        val canSave = presenter.id <= 0 || presenter.hasChanges()

        setupNavigation(
            title = title(),
            backAction = { cancel() },
            actionText = if (canSave) getString(R.string.save) else null,
            textAction = { save() }
        )

        loadSection(R.id.course_review_details_recyclerview, presenter.detailsItemSource())
        loadSection(R.id.course_review_instructor_recyclerview, presenter.instructorItemSource())
        loadSection(R.id.course_review_approved_by_recyclerview, presenter.approvedByItemSource())
        loadSection(R.id.course_review_location_recyclerview, presenter.locationItemSource())

        // The missing or invalid fields are listed above the buttons until they are fixed.
        requireView().findViewById<TextView>(R.id.course_review_error_textview).apply {
            if (presenter.isCourseValid()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = presenter.inputErrors()
            }
        }

        requireView().findViewById<Button>(R.id.course_review_save_button).visibility = if (canSave) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.course_review_delete_button).visibility = if (presenter.id > 0 && !presenter.isLocked) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.course_review_topics_attendees_button).visibility = if (presenter.id > 0 && presenter.isAgencyCourse) View.VISIBLE else View.GONE
    }

    private fun loadSection(recyclerViewId: Int, itemSource: List<CourseReviewItemModel>) {
        requireView().findViewById<RecyclerView>(recyclerViewId).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = CourseReviewAdapter(this@CourseReviewFragment, itemSource)
        }
    }

    // <-- ACTIONS -->

    /**
     * Opens the step of a tapped row; rows that are not editable do nothing. The step returns to
     * a new review, since the presenter is in review mode.
     */
    override fun navigate(item: CourseReviewItemModel) {
        if (!item.isEditable) return

        presenter.currentStep = item.stepInProcess
        navigate()
    }

    /**
     * An invalid course is not sent; its errors are shown instead. On success education is
     * refreshed and the screen pops back to the parent.
     */
    private fun save() {
        if (!presenter.isCourseValid()) {
            AlertUtil.present(_context, "Error", presenter.inputErrors())
            return
        }

        presentLoadingScreen("Saving Course...")
        presenter.save(RefreshEducationAction(this), UpdateErrorAlert(this))
    }

    /**
     * Fetches the agency course with its attendees, then opens its topics and attendees.
     */
    private fun topicsAndAttendees() {
        presentLoadingScreen()
        presenter.agencyCourse(
            { agencyCourse ->
                dismissLoadingScreen()
                addFragment(CourseTopicsAttendeesFragment(agencyCourse, _attendeesReceiver), CourseTopicsAttendeesFragment.Tag)
            },
            NavigationErrorAlert(this)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
